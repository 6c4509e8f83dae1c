/*
 * Mutable holder of one Float dato with nombre, coordinates and fecha; every field defaults to
 * null.
 */
package assenti.com.remeni.Models

class DatoVariable(
    var nombre: String? = null,
    var latitud: Double? = null,
    var longitud: Double? = null,
    var dato: Float? = null,
    var fecha: String? = null
)
