/*
 * Mutable holder of an estacion id and name, coordinates and an Int nivel; every field defaults to
 * null.
 */
package assenti.com.remeni.Models

class DatosModelo(
    var estacion_id: Long? = null,
    var estacion: String? = null,

    var latitud: Double? = null,
    var longitud: Double? = null,

    var nivel: Int? = null
)
