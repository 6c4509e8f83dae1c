package assenti.com.remeni.Fragments

import android.content.Intent

// Puts the chosen station's id and name into the intent extras.
internal class EstacionesListaExtras(private val estacion_id: Long, private val estacion_name: String) :
    (Intent) -> Unit {
    /**
     * These keys and types must match what DatosActivity reads: a Long id and a String name.
     */
    override fun invoke(intent: Intent) {
        intent.putExtra("estacion_id", estacion_id)
        intent.putExtra("estacion_name", estacion_name)
    }
}
