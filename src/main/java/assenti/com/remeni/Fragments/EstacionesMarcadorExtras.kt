package assenti.com.remeni.Fragments

import android.content.Intent

// Puts the station id and name taken from a marker's info list into the intent extras.
internal class EstacionesMarcadorExtras(private val info: List<String>) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        // info[0] must parse as a Long and info must have at least two entries, or this throws.
        intent.putExtra("estacion_id", info[0].toLong())
        intent.putExtra("estacion_name", info[1])
    }

}
