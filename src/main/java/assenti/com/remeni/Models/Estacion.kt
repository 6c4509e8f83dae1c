/*
 * Holds a station's id, zero by default, and an optional name.
 */
package assenti.com.remeni.Models

class Estacion(
    var id: Long = 0,
    var nombre: String? = null
)
