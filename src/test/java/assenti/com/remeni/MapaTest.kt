/*
 * Tests the variable map tab: marker colours against the eight legend ranges, switching to wind
 * direction, hiding the legend, and a month search. rangos reads each marker's colour from its
 * icon, and buscar drives the search dialog. Both rely on the map already holding one marker per
 * station, which mapa waits for.
 */
package assenti.com.remeni

import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The map of one variable, its ranges and legend, and its search dialog. */
class MapaTest : RemeniTest() {

    /** Each station's marker colour, as the index of its range (1..8). */
    private fun rangos(activity: android.app.Activity, map: GoogleMap): Map<String, Int> {
        // Resolved to colour ints so they can be compared with the icon's pixel.
        val colores = listOf(R.color.rango1, R.color.rango2, R.color.rango3, R.color.rango4, R.color.rango5,
            R.color.rango6, R.color.rango7, R.color.rango8).map { ContextCompat.getColor(activity, it) }
        // Reads the top-left pixel. indexOf gives -1 for a colour outside the eight, which shows
        // up here as 0.
        return map.markers.associate { it.title to colores.indexOf(it.icon.bitmap.getPixel(0, 0)) + 1 }
    }

    /** The search dialog: a variable (by its position), then [boton]. */
    private fun buscar(activity: android.app.Activity, posicion: Int, boton: Int) {
        activity.findViewById<FloatingActionButton>(R.id.fabBuscar).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<Spinner>(R.id.sp_do_variable).setSelection(posicion)
        // The spinner's selection settles through the main looper, so the button click waits for
        // it.
        esperar { dialog.findViewById<Spinner>(R.id.sp_do_variable).selectedItemPosition == posicion }
        dialog.findViewById<Button>(boton).performClick()
    }

    @Test
    fun temperaturaEnOchoRangosYDireccionDelVientoPorPuntoCardinal() {
        val activity = dashboard(1, R.id.nav_mapa)
        val map = mapa(activity.fragment(), R.id.mapVariables, 4)
        assertEquals("Temperatura promedio", activity.texto(R.id.tv_frag_map_var_variable))
        // Eight equal ranges from 23.00 to 28.68: 5.68 / 8 = 0.71, so the first range ends at
        // 23.71 and the last starts above 27.97.
        assertEquals(" >= 23.00 <= 23.71 ", activity.texto(R.id.frag_var_rango1))
        assertEquals(" > 27.97 <= 28.68", activity.texto(R.id.frag_var_rango8))
        assertEquals(mapOf("Managua" to 1, "León" to 3, "Muy Muy" to 4, "Juigalpa" to 7), rangos(activity, map))

        // Position 4 of the variable spinner is wind direction, whose legend names cardinal points
        // instead of numbers.
        buscar(activity, 4, R.id.btn_do_ultimos_datos)
        esperar { activity.texto(R.id.frag_var_rango1) == "NORTE" }
        assertEquals("Dirección del viento", activity.texto(R.id.tv_frag_map_var_variable))
        assertEquals(mapOf("Managua" to 7, "León" to 5, "Muy Muy" to 3, "Juigalpa" to 4), rangos(activity, map))

        // The menu hides, then shows, the legend, and the map moves up under the title, then back under the legend
        val arriba = { (activity.findViewById<View>(R.id.mapVariables).layoutParams as ConstraintLayout.LayoutParams).topToBottom }
        shadowOf(activity).clickMenuItem(R.id.frag_map_var_show)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.DivRangoPart4).visibility)
        assertEquals(R.id.hr1, arriba())
        shadowOf(activity).clickMenuItem(R.id.frag_map_var_show)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.DivRangoPart1).visibility)
        assertEquals(R.id.DivRangoPart4, arriba())
    }

    @Test
    fun buscaUnaVariablePorMes() {
        val activity = dashboard(1, R.id.nav_mapa)
        val map = mapa(activity.fragment(), R.id.mapVariables, 4)
        // Position 1 is maximum temperature; the month button opens the year-and-month dialog.
        buscar(activity, 1, R.id.btn_do_mes)
        val mes = ShadowAlertDialog.getLatestAlertDialog()
        esperar { mes.findViewById<Spinner>(R.id.sp_selmes_mes).adapter?.count == 2 }
        // Waits for the selected month's row to be laid out before confirming.
        esperar { mes.findViewById<Spinner>(R.id.sp_selmes_mes).selectedView }
        mes.findViewById<Button>(R.id.btn_selmes).performClick()
        esperar { activity.texto(R.id.tv_frag_map_var_fecha) == "9/2019" }
        assertEquals("Temperatura máxima", activity.texto(R.id.tv_frag_map_var_variable))
        assertEquals(4, map.markers.size)
    }
}
