/*
 * Mutable station record with location, altitud and the ultimo_ values; only id is non-null, and
 * it defaults to 0.
 */
package assenti.com.remeni.Models

class EstacionConDato(
    var id: Long = 0,
    var nombre: String? = null,
    var departamento: String? = null,
    var latitud: Double? = null,
    var longitud: Double? = null,
    var altitud: Double? = null,

    var ultimo_ll: Double? = null,
    var ultimo_max: Double? = null,
    var ultimo_min: Double? = null,
    var ultimo_dato: String? = null
)
