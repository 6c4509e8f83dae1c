/*
 * Plain id and name pair; both have defaults, so it builds without arguments.
 */
package assenti.com.remeni.Models

class Tiempo(
    var id: Long = 0,
    var nombre: String? = null
)
