/*
 * Builds and shows the non-cancelable month-picker dialog. It stores the dialog's view in
 * activity.dv and the dialog itself in activity.alertDialog, and the close, spinner and accept
 * listeners it wires reach both through this listener's activity.
 */
package assenti.com.remeni.Activities

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import assenti.com.remeni.R

class DatosMesClickListener(val activity: DatosActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.progress.show()
        // Resetting both values to 0 makes DatosMesAcceptClickListener reject an accept until the
        // spinners supply a year and a month.
        activity.ano = 0
        activity.mes = 0
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        activity.dv = inflater.inflate(R.layout.dialog_select_mes, null)
        builder.setView(activity.dv)
        // dv and alertDialog must be assigned here, before obtenerAnos and the listeners below
        // read them.
        activity.alertDialog = builder.setCancelable(false).create()

        // metodo para obtener los años
        activity.obtenerAnos()

        //Cerrar dialogo
        activity.dv.findViewById<ImageView>(R.id.ivCloseDialogSelMes).setOnClickListener(
            DatosMesCloseClickListener(this)
        )

        // Seleccionar el año
        activity.dv.findViewById<Spinner>(R.id.sp_selmes_ano).onItemSelectedListener =
            DatosAnoSelectedListener(this)

        // Seleccionar el mes
        activity.dv.findViewById<Spinner>(R.id.sp_selmes_mes).onItemSelectedListener =
            DatosMesSelectedListener(this)

        // Boton obtener datos por mes
        activity.dv.findViewById<Button>(R.id.btn_selmes).setOnClickListener(
            DatosMesAcceptClickListener(this)
        )

        activity.alertDialog.show()
    }
}
