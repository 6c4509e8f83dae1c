/*
 * Checks the month dialog's choices and, when both a year and a month are set, switches the
 * activity to month data, closes the dialog and loads the data.
 */
package assenti.com.remeni.Activities

import android.view.View
import assenti.com.remeni.Util.toast

class DatosMesAcceptClickListener(val listener: DatosMesClickListener):View.OnClickListener {
    override fun onClick(p0: View?) {
        // Zero means nothing has been picked, because DatosMesClickListener resets ano and mes to
        // 0 each time the dialog opens.
        when{
            // Validar si se seleccionó el año
            listener.activity.ano == 0L -> listener.activity.toast("Debe seleccionar un año", 0, true)
            // Validar si se seleccionó el mes
            listener.activity.mes == 0L -> listener.activity.toast("Debe seleccionar un mes", 0, true)
            else -> {
                listener.activity.tipo_dato = 3
                // No padding is added, so mes 3 and ano 2020 give fecha "3/2020".
                listener.activity.fecha = listener.activity.mes.toString() + "/" + listener.activity.ano.toString()
                listener.activity.alertDialog.dismiss()
                listener.activity.obtenerInformacion()
            }
        }
    }
}
