/*
 * Stores the year picked in the month dialog's year spinner and then asks the activity for that
 * year's months through obtenerMeses.
 */
package assenti.com.remeni.Activities

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import assenti.com.remeni.R

class DatosAnoSelectedListener(val listener : DatosMesClickListener) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The year is parsed from the row's list_tiempo_id text, so a non-numeric label throws
        // NumberFormatException.
        listener.activity.ano = (view.findViewById<TextView>(R.id.list_tiempo_id).text.toString().toLong())
        listener.activity.obtenerMeses(listener.activity.ano)
    }
}
