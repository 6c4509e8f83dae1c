/*
 * Finds the seven TextViews of an EstacionConDato row once per inflated view, so EstacionAdapter
 * can rebind recycled rows without looking them up again.
 */
package assenti.com.remeni.Adapters

import android.view.View
import android.widget.TextView
import assenti.com.remeni.R

class EstacionConDatoViewHolder(view: View) {
    val id: TextView = view.findViewById(R.id.list_est_id)
    val nombre: TextView = view.findViewById(R.id.list_est_name)
    val departamento: TextView = view.findViewById(R.id.list_est_depa)
    val ultimo_dato: TextView = view.findViewById(R.id.list_est_last)
    val ll: TextView = view.findViewById(R.id.list_est_tp)
    val tmax: TextView = view.findViewById(R.id.list_est_tmax)
    val tmin: TextView = view.findViewById(R.id.list_est_tmin)
}
