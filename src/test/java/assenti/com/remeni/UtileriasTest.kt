/*
 * Checks that getDireccion returns short codes when given true, with each sector's lower edge
 * inclusive, returns full names otherwise, and returns null for null degrees.
 */
package assenti.com.remeni

import assenti.com.remeni.Util.Utilerias
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The compass point of a wind direction: 8 sectors of 45 degrees centred on north. */
class UtileriasTest {

    @Test
    fun sectoresSusBordesYNulo() {
        val u = Utilerias()
        // The values come in pairs on either side of an edge: 22.4 stays N but 22.5 is NE, and
        // 337.4 is NO but 337.5 wraps to N.
        val grados = listOf(0f, 22.4f, 22.5f, 90f, 157.5f, 202.4f, 247.5f, 292.5f, 337.4f, 337.5f, 359.9f)
        assertEquals(listOf("N", "N", "NE", "E", "S", "S", "O", "NO", "NO", "N", "N"), grados.map { u.getDireccion(it, true) })
        assertEquals(listOf("Norte", "Noreste", "Sureste", "Suroeste", "Noroeste"), listOf(10f, 45f, 135f, 225f, 315f).map { u.getDireccion(it) })
        assertNull(u.getDireccion(null))
    }
}
