/*
 * Drives DashboardActivity through the helpers of RemeniTest. It covers the bottom bar's tabs with
 * their fragments and titles, the back key's exit dialog, and month dialogs whose answers arrive
 * after their tab has been left. Fragment swaps and Retrofit answers both run on the main looper,
 * so each check waits for it or flushes it before asserting.
 */
package assenti.com.remeni

import android.view.KeyEvent
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import assenti.com.remeni.Fragments.EstacionesFragment
import assenti.com.remeni.Fragments.InicioFragment
import assenti.com.remeni.Fragments.MapaFragment
import assenti.com.remeni.Fragments.ModelosFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The dashboard's tabs, title and exit. */
class DashboardTest : RemeniTest() {

    @Test
    fun inicioPrimeroElTituloSigueLaPestanaYAtrasPregunta() {
        val activity = dashboard(1)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals("Inicio", activity.supportActionBar!!.title)
        assertEquals(R.id.nav_inicio, nav.selectedItemId)
        assertTrue(activity.fragment() is InicioFragment)

        for ((id, titulo, clase) in listOf(Triple(R.id.nav_estaciones, "Estaciones", EstacionesFragment::class.java),
                Triple(R.id.nav_mapa, "Mapa", MapaFragment::class.java), Triple(R.id.nav_modelos, "Modelos", ModelosFragment::class.java))) {
            nav.selectedItemId = id
            // Selecting a tab commits the fragment change through the main looper, so the test
            // waits for the container to hold the expected class before reading the title.
            esperar { clase.isInstance(activity.fragment()) }
            assertEquals(titulo, activity.supportActionBar!!.title)
        }

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Back does not finish at once: it shows an AlertDialog, and only its positive button ends
        // the activity. clic flushes the looper that the button's handler runs on.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(!activity.isFinishing)
        clic(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(activity.isFinishing)
    }

    /** Tabs left before their answers arrive: their data, and the years and months of their month dialogs. */
    @Test
    fun dejarLasPestanasAntesDeSusRespuestas() {
        val activity = dashboard(1, R.id.nav_mapa)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        fun ir(tab: Int) {
            nav.selectedItemId = tab
            // Runs the fragment switch now, so the next click finds the new tab's views.
            activity.supportFragmentManager.executePendingTransactions()
        }
        activity.findViewById<FloatingActionButton>(R.id.fabBuscar).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btn_do_mes).performClick()
        val meses = mutableListOf(ShadowAlertDialog.getLatestAlertDialog())
        ir(R.id.nav_inicio)
        activity.findViewById<Button>(R.id.btnSelectMes).performClick()
        meses += ShadowAlertDialog.getLatestAlertDialog()
        for (tab in listOf(R.id.nav_estaciones, R.id.nav_mapa, R.id.nav_inicio)) ir(tab)

        // Both dialogs were opened from tabs that have since been left, and each must still
        // receive its two months.
        esperar { meses.all { it.findViewById<Spinner>(R.id.sp_selmes_mes).adapter?.count == 2 } }
        // Called here as well as after the test, so no answer is still pending when the card is
        // read.
        sinLlamadasPendientes()
        assertEquals("Managua", activity.texto(R.id.val_ed_est_name))
    }
}
