/*
 * Base activity that installs a toolbar as its action bar; subTitulo changes nothing while no
 * action bar exists.
 */
package assenti.com.remeni.Util

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

open class ToolBarActivity : AppCompatActivity() {

    fun toolbarToLoad(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    fun subTitulo(subtitulo: String) {
        supportActionBar?.subtitle = subtitulo
    }
}
