/*
 * Hosts a bottom navigation bar that swaps four fragments into the contenedor view, with a toolbar
 * whose title follows the chosen tab. onCreate sets up the toolbar and the navigation bar, then
 * shows InicioFragment through setFregmentDefault. Startup and every tab tap both go through
 * changeFragment, which replaces the fragment, checks the menu item and copies its title to the
 * action bar. onKeyDown catches the back key and shows a confirmation dialog, and the activity
 * finishes only if the user confirms.
 */
package assenti.com.remeni.Activities

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import assenti.com.remeni.Fragments.EstacionesFragment
import assenti.com.remeni.Fragments.InicioFragment
import assenti.com.remeni.Fragments.MapaFragment
import assenti.com.remeni.Fragments.ModelosFragment
import assenti.com.remeni.R
import assenti.com.remeni.Util.ToolBarActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

class DashboardActivity : ToolBarActivity() {

    private val TAG = "MyFirebaseToken"

    lateinit var f : Fragment

    /**
     * Each tab tap builds a fresh fragment instance, keeps it in f and hands it to changeFragment.
     * Returning true lets the bar show the item as selected, while an unknown id returns false and
     * leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = object :
        BottomNavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.nav_estaciones -> {
                    f = EstacionesFragment()
                    changeFragment(f, menuItem)
                    return true
                }
                R.id.nav_inicio -> {
                    f = InicioFragment()
                    changeFragment(f, menuItem)
                    return true
                }
                R.id.nav_mapa -> {
                    f = MapaFragment()
                    changeFragment(f, menuItem)
                    return true
                }
                R.id.nav_modelos -> {
                    f = ModelosFragment()
                    changeFragment(f, menuItem)
                    return true
                }
            }
            return false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbarToLoad(toolbar)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        val nvm = findViewById<BottomNavigationView>(R.id.nav_view)
        // A null tint list makes the bar draw the icons in their own drawable colors instead of
        // tinting them.
        nvm.setItemIconTintList(null)


        setFregmentDefault()

    }

    private fun setFregmentDefault() {

        val fragment : Fragment = InicioFragment()
        val nvm = findViewById<BottomNavigationView>(R.id.nav_view)
        // The item at menu index 1 is checked and its title is used at startup, whichever tab that
        // index holds in the menu resource.
        val item = nvm.menu.getItem(1)

        changeFragment(fragment,item)

    }

    private fun changeFragment(fragment: Fragment, item: MenuItem) {
        // The subtitle is cleared on every switch, and replace drops whatever fragment the
        // container held before. The !! throws if no support action bar is set at this point.
        subTitulo("")

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.contenedor, fragment)
            .commit()
        item.isChecked = true
        supportActionBar!!.title = item.title
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Returning true swallows the back press, so the activity stays open. It finishes only
            // from the positive button; the negative button has no listener and just closes the
            // dialog.
            KeyEvent.KEYCODE_BACK -> {
                val builder = AlertDialog.Builder(this@DashboardActivity)
                builder
                    .setTitle(R.string.com_exit_title)
                    .setMessage(R.string.com_exit_msj)
                    .setIcon(resources.getIdentifier("question", "drawable", this@DashboardActivity.packageName))
                    .setNegativeButton(R.string.com_exit_cancelo, null)
                    .setPositiveButton(R.string.com_exit_accpeto) { dialogInterface, i -> finish() }
                    .show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initView() {

        Thread(Runnable {
            try {
                val token =
                    FirebaseInstanceId.getInstance().token
                Log.i(TAG, token)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }).start()
    }




}
