/*
 * Tests SelectActivity, the screen for choosing a favourite. Picking from the spinner stores that
 * station's id, skipping stores 0, and both open the dashboard. Offline, it warns at start and,
 * with nothing picked, refuses with a toast and keeps -1.
 */
package assenti.com.remeni

import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import assenti.com.remeni.Activities.DashboardActivity
import assenti.com.remeni.Activities.SelectActivity
import assenti.com.remeni.App.preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Choosing a favourite station. */
class SelectTest : RemeniTest() {

    private fun select(): SelectActivity {
        // -1 is the not-yet-chosen value that SplashTest routes to this screen.
        preferences.estacion_fav = -1
        return Robolectric.buildActivity(SelectActivity::class.java).setup().get()
    }

    @Test
    fun seleccionaLaEstacionDelSpinnerComoFavorita() {
        val activity = select()
        val spinner = activity.findViewById<Spinner>(R.id.select_sp_estaciones)
        esperar { spinner.adapter?.count == 5 }
        // Position 1 holds León, whose id is 2.
        spinner.setSelection(1)
        esperar { spinner.selectedView?.findViewById<TextView>(R.id.spinner_estacion_name)?.text == "León" }
        activity.findViewById<Button>(R.id.select_btn_selecciona).performClick()
        assertEquals(2L, preferences.estacion_fav)
        assertEquals(DashboardActivity::class.java.name, activity.siguiente().component!!.className)
    }

    @Test
    fun omitirGuardaCeroYAbreElTablero() {
        val activity = select()
        // Skipping stores 0, the no-favourite value that the dashboard also accepts.
        activity.findViewById<Button>(R.id.select_btn_omitir).performClick()
        assertEquals(0L, preferences.estacion_fav)
        assertEquals(DashboardActivity::class.java.name, activity.siguiente().component!!.className)
    }

    @Test
    fun sinRedAvisaYSinEstacionNoAbreNada() {
        sinRed()
        val activity = select()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No hay conexión a internet", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // Offline, the spinner has no stations, so there is nothing selected to store.
        activity.findViewById<Button>(R.id.select_btn_selecciona).performClick()
        assertEquals("Seleccione una estación", ShadowToast.getTextOfLatestToast())
        assertEquals(-1L, preferences.estacion_fav)
    }
}
