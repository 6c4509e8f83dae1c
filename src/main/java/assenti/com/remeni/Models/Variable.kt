/*
 * Id and name pair; generaVariables numbers these ids from one.
 */
package assenti.com.remeni.Models

class Variable(
    var id: Long = 0,
    var nombre: String? = null
)
