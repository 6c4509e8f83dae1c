/*
 * Opens each dashboard tab, and then DatosActivity, with the network off and checks the offline
 * panel and its retry. panel restores the network, retries, then cuts the network again, so the
 * next screen also starts offline.
 */
package assenti.com.remeni

import android.content.Intent
import android.widget.Button
import assenti.com.remeni.Activities.DatosActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Offline, each screen shows its panel; its button tries again once the network is back. */
class SinConexionTest : RemeniTest() {

    private fun panel(activity: android.app.Activity, contenido: Int) {
        assertTrue(activity.visible(R.id.no_conexion) && !activity.visible(contenido))
        sinRed(false)
        activity.findViewById<Button>(R.id.btn_sin_net_act).performClick()
        assertTrue(!activity.visible(R.id.no_conexion) && activity.visible(contenido))
        // Leaves the network off for the next screen in the loop.
        sinRed()
    }

    @Test
    fun cadaPantallaMuestraSuPanelYReintenta() {
        sinRed()
        for ((tab, contenido) in listOf(R.id.nav_inicio to R.id.ficha_datos, R.id.nav_estaciones to R.id.lista_estaciones,
                R.id.nav_mapa to R.id.variable_mapa, R.id.nav_modelos to R.id.distribucion_map)) {
            panel(dashboard(1, tab), contenido)
        }
        // No name extra is given, so the activity's title is empty.
        val intent = Intent(RuntimeEnvironment.getApplication(), DatosActivity::class.java).putExtra("estacion_id", 1L)
        panel(Robolectric.buildActivity(DatosActivity::class.java, intent).setup().get(), R.id.ficha_datos)
    }
}
