/*
 * Holds a spinner row's id and name TextViews; SelectActivity reads the id text back when a row is
 * selected.
 */
package assenti.com.remeni.Adapters

import android.view.View
import android.widget.TextView
import assenti.com.remeni.R

class EstacionViewHolder(view: View) {

    val id: TextView = view.findViewById(R.id.spinner_estacion_id)
    val nombre: TextView = view.findViewById(R.id.spinner_estacion_name)
}
