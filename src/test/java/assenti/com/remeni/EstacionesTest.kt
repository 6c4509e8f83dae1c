/*
 * Exercises the stations tab: its list, search box and data range menu, its map of markers with
 * their info windows, and the offline case. Opening a station, from a row or from an info window,
 * must start DatosActivity with that station's id and name as extras. Counts, names and values are
 * those the API returns for its five stations.
 */
package assenti.com.remeni

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import assenti.com.remeni.Activities.DatosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The list and map of stations. */
class EstacionesTest : RemeniTest() {

    @Test
    fun listaBuscaCambiaDeRangoYAbreLaEstacion() {
        val activity = dashboard(1, R.id.nav_estaciones)
        // The counter shows 5 only once the stations have arrived.
        esperar { activity.texto(R.id.tvNumEstaciones) == "5" }
        assertEquals("Datos de la última hora", activity.supportActionBar!!.subtitle)
        val lista = activity.findViewById<ListView>(R.id.lvEstaciones)

        // The search box filters by name or department
        val buscar = activity.findViewById<EditText>(R.id.etBuscarEst)
        // Each pair is a search text and the number of rows it should leave. The cases show
        // matching on name or department regardless of case, and an empty text restoring all 5.
        for ((texto, n) in listOf("leó" to 1, "chontales" to 1, "MA" to 2, "" to 5)) {
            buscar.setText(texto)
            assertEquals(texto, n, lista.adapter.count)
        }

        // getView with no recycled view builds a fresh first row, which is also the view passed to
        // performItemClick.
        val fila = lista.adapter.getView(0, null, lista)
        assertEquals("Último dato: 2019-10-02 14:00", fila.findViewById<TextView>(R.id.list_est_last).text)
        lista.performItemClick(fila, 0, 0)
        val intent = activity.siguiente()
        assertEquals(DatosActivity::class.java.name, intent.component!!.className)
        assertEquals(1L, intent.getLongExtra("estacion_id", 0))
        assertEquals("Managua", intent.getStringExtra("estacion_name"))

        // Choosing the month radio changes the subtitle at once, while the rows reload and their
        // last-data text changes only when the answer arrives.
        shadowOf(activity).clickMenuItem(R.id.frag_est_tipo_dato)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<RadioButton>(R.id.rd_select_dato_month).isChecked = true
        dialog.findViewById<Button>(R.id.btn_seleciona_tipo_dato).performClick()
        assertEquals("Datos del último mes", activity.supportActionBar!!.subtitle)
        esperar { lista.adapter.getView(0, null, lista).findViewById<TextView>(R.id.list_est_last).text == "10/2019" }
    }

    @Test
    fun mapaConUnMarcadorPorEstacionYSuVentana() {
        val activity = dashboard(1, R.id.nav_estaciones)
        // Waits for one marker per station; the map panel stays hidden until the menu switches
        // from list to map.
        val map = mapa(activity.fragment(), R.id.mapDistribucion, 5)
        assertTrue(!activity.visible(R.id.distribucion_map))
        shadowOf(activity).clickMenuItem(R.id.frag_est_change)
        assertTrue(activity.visible(R.id.distribucion_map) && !activity.visible(R.id.lista_estaciones))

        // Each marker's snippet holds the station id and name joined by '&'.
        val managua = map.markers.first { it.snippet == "1&Managua" }
        val ventana = map.infoWindowAdapter.getInfoContents(managua)
        // The info window fields in order: name, rain, maximum, minimum and time of the last data.
        assertEquals(listOf("Managua", "4.5 mm", "26.5", "20.5", "2019-10-02 14:00"), listOf(R.id.info_window_estacion,
            R.id.info_window_ll, R.id.info_window_tmax, R.id.info_window_tmin, R.id.info_window_ultimo)
            .map { ventana.findViewById<TextView>(it).text.toString() })

        map.onInfoWindowClickListener.onInfoWindowClick(managua)
        val intent = activity.siguiente()
        assertEquals(DatosActivity::class.java.name, intent.component!!.className)
        assertEquals(1L, intent.getLongExtra("estacion_id", 0))
        assertEquals("Managua", intent.getStringExtra("estacion_name"))
    }

    @Test
    fun sinEstacionesElMapaGuardaSuVistaYLaBusquedaEspera() {
        sinRed()
        val activity = dashboard(1, R.id.nav_estaciones)
        // Offline, no stations arrive, so the map ends with 0 markers.
        val map = mapa(activity.fragment(), R.id.mapDistribucion, 0)
        // Offline there are no stations to fit: the map keeps its view
        shadowOf(activity).clickMenuItem(R.id.frag_est_change)
        assertNotNull(map.camera.position)

        // Back online, text typed before the stations arrive
        sinRed(false)
        activity.findViewById<Button>(R.id.btn_sin_net_act).performClick()
        activity.findViewById<EditText>(R.id.etBuscarEst).setText("leó")
        esperar { activity.texto(R.id.tvNumEstaciones) == "5" }
    }
}
