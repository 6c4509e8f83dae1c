/*
 * Finds the list_tiempo_id and list_tiempo_name TextViews in the given view once, at construction,
 * and keeps them.
 */
package assenti.com.remeni.Adapters

import android.view.View
import android.widget.TextView
import assenti.com.remeni.R

internal class TiempoViewHolder(view: View) {
    val id: TextView

    val nombre: TextView

    init {
        id = view.findViewById(R.id.list_tiempo_id)
        nombre = view.findViewById(R.id.list_tiempo_name)
    }
}
