/*
 * The models tab must put one marker per returned station, in order, titled with the station name
 * and with its level as snippet.
 */
package assenti.com.remeni

import org.junit.Assert.assertEquals
import org.junit.Test

/** A marker per station with its model level. */
class ModelosTest : RemeniTest() {

    @Test
    fun unMarcadorPorEstacionConSuNivel() {
        val activity = dashboard(1, R.id.nav_modelos)
        val map = mapa(activity.fragment(), R.id.mapDistribucion, 3)
        assertEquals(listOf("Managua: Nivel 1", "León: Nivel 3", "Muy Muy: Nivel 2"), map.markers.map { "${it.title}: ${it.snippet}" })
    }
}
