/*
 * Opens a non-cancelable dialog where the user picks a year and then a month, and on confirmation
 * reloads InicioFragment's information for that period. The dialog view and AlertDialog are kept
 * in the fragment's dv and alertDialog fields. The picks go into its ano and mes fields, which the
 * spinner listeners fill and the confirm button checks. Picking a year calls obtenerMeses with it;
 * confirming sets tipo_dato and fecha, dismisses the dialog and calls obtenerInformacion.
 */
package assenti.com.remeni.Fragments

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import assenti.com.remeni.R
import assenti.com.remeni.Util.toast

internal class InicioMesClickListener(private val fragment: InicioFragment) : View.OnClickListener {


    override fun onClick(view: View?) {
        fragment.progress.show()
        // Reset to 0 so the confirm button can tell that nothing has been picked yet in this
        // dialog.
        fragment.ano = 0
        fragment.mes = 0

        val builder = AlertDialog.Builder(fragment.context!!)
        // Each click inflates a new view and replaces dv and alertDialog before obtenerAnos is
        // called and the listeners are attached.
        fragment.dv = fragment.layoutInflater.inflate(R.layout.dialog_select_mes, null)
        builder.setView(fragment.dv)
        fragment.alertDialog = builder.setCancelable(false).create()

        fragment.obtenerAnos()

        fragment.dv.findViewById<ImageView>(R.id.ivCloseDialogSelMes).setOnClickListener {
            fragment.alertDialog.dismiss()
        }

        fragment.dv.findViewById<Spinner>(R.id.sp_selmes_ano).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The year is parsed from the selected row's list_tiempo_id text, not taken
                    // from position or id.
                    fragment.ano = view.findViewById<TextView>(R.id.list_tiempo_id).text.toString().toLong()
                    fragment.obtenerMeses(fragment.ano)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        fragment.dv.findViewById<Spinner>(R.id.sp_selmes_mes).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    fragment.mes = view.findViewById<TextView>(R.id.list_tiempo_id).text.toString().toLong()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        fragment.dv.findViewById<Button>(R.id.btn_selmes).setOnClickListener {
            if (fragment.ano == 0L) {
                fragment.toast("Debe seleccionar un año", 0, true)
            } else if (fragment.mes == 0L) {
                fragment.toast("Debe seleccionar un mes", 0, true)
            } else {
                fragment.tipo_dato = 3
                // Values are joined unpadded, so mes 3 gives "3/" followed by the year number.
                fragment.fecha = "${fragment.mes}/${fragment.ano}"
                fragment.alertDialog.dismiss()
                fragment.obtenerInformacion()
            }
        }
        fragment.alertDialog.show()
    }
}
