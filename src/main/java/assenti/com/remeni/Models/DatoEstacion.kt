package assenti.com.remeni.Models

/**
 * Every parameter has a default, so the class can be built with no arguments. Readings stay null,
 * not 0, when unset, so check for null before doing arithmetic.
 */
class DatoEstacion(
    var id: Long = 0,
    var nombre_estacion: String? = null,

    var latitud: Double? = null,
    var longitud: Double? = null,

    var clave: String? = null,
    var departamento: String? = null,

    var fecha: String? = null,
    var tp: Float? = null, // Temperatura promedio
    var tmax: Float? = null, // Temperatura maxima
    var tmin: Float? = null, // Temperatura mínima
    var precip: Float? = null, // milímetros de lluvia
    var dv: Float? = null, // Dirección del viento
    var vv: Float? = null, // Velocidad del viento
    var rafaga: Float? = null, // Velocidad de la ráfaga
    var hrp: Float? = null, // Humedad relativa promedio
    var hrmax: Float? = null, // Humedad relativa máxima
    var hrmin: Float? = null, // Humedad relativa mínima
    var rs: Float? = null, // Radiación solar
    var hh: Float? = null, // Indica la presencia de heladas y su intensidad
    var pr: Float? = null, // Presión Atmosférica
    var vpd: Float? = null // Déficit de presión de vapor o presión de vapor
)
