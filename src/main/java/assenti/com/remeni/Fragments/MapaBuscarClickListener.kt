/*
 * Shows a non-cancelable filter dialog on click where the user picks a variable and then asks for
 * the latest data, a single day or a month. The choice is written back into fields of the owning
 * MapaFragment. variable_temp_id holds the spinner choice until one of the three actions copies it
 * into variable_id, together with a tipo_dato code and a matching fecha. Each action then
 * dismisses its dialogs, updates the variable label in rootView, calls obtenerInformacion and
 * finally closeFABMenu. The month path opens a second dialog whose year and month spinners are
 * filled through obtenerAnos and obtenerMeses.
 */
package assenti.com.remeni.Fragments

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import assenti.com.remeni.Adapters.SpinnerVariable
import assenti.com.remeni.R
import assenti.com.remeni.Util.Utilerias
import assenti.com.remeni.Util.fechaSiemple
import assenti.com.remeni.Util.toast
import java.text.SimpleDateFormat
import java.util.Calendar

internal class MapaBuscarClickListener(private val mapaFragment: MapaFragment) : View.OnClickListener {


    override fun onClick(v: View?) {
        // Reset on every opening so a choice from an earlier dialog is not reused before the
        // spinner reports a selection.
        mapaFragment.variable_temp_id = 0
        val mBuilder = AlertDialog.Builder(mapaFragment.context)
        mapaFragment.dvFiltro = mapaFragment.layoutInflater.inflate(R.layout.dialog_operadores, null)
        mBuilder.setView(mapaFragment.dvFiltro)
        // Not cancelable, so the dialog closes only through the close icon or one of the actions.
        mapaFragment.alertDialogFiltro = mBuilder.setCancelable(false).create()
        mapaFragment.dvFiltro.findViewById<Spinner>(R.id.sp_do_variable).adapter = SpinnerVariable(mapaFragment.context!!, R.layout.list_variables, mapaFragment.variables)
        mapaFragment.dvFiltro.findViewById<ImageView>(R.id.ivCloseDialogDo).setOnClickListener { mapaFragment.alertDialogFiltro.dismiss() }
        mapaFragment.dvFiltro.findViewById<Spinner>(R.id.sp_do_variable).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View, pos: Int, id: Long) {
                // The id comes from the selected row's list_variable_id text, not from pos or id,
                // and toLong throws if that text is not numeric.
                mapaFragment.variable_temp_id = view.findViewById<TextView>(R.id.list_variable_id).text.toString().toLong()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        mapaFragment.dvFiltro.findViewById<Button>(R.id.btn_do_ultimos_datos).setOnClickListener {
            // tipo_dato 1 is paired with an empty fecha, unlike the day path (2, formatted date)
            // and the month path (3, month/year).
            mapaFragment.variable_id = mapaFragment.variable_temp_id
            mapaFragment.tipo_dato = 1
            mapaFragment.fecha = ""
            mapaFragment.alertDialogFiltro.dismiss()
            // The !! requires variable_id to resolve to a name in variables; an id not found there
            // throws here and stops the reload below.
            mapaFragment.rootView.findViewById<TextView>(R.id.tv_frag_map_var_variable).text = Utilerias().getPositionVariablesName(mapaFragment.variables, mapaFragment.variable_id)!!
            mapaFragment.obtenerInformacion()
            mapaFragment.closeFABMenu()
        }
        // The picked day is stored in the fragment's cal before fecha is derived from it, so the
        // next picker opens on the last chosen day.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            mapaFragment.cal.set(Calendar.YEAR, year)
            mapaFragment.cal.set(Calendar.MONTH, monthOfYear)
            mapaFragment.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            mapaFragment.variable_id = mapaFragment.variable_temp_id
            mapaFragment.tipo_dato = 2
            mapaFragment.fecha = mapaFragment.cal.fechaSiemple()
            mapaFragment.alertDialogFiltro.dismiss()
            mapaFragment.rootView.findViewById<TextView>(R.id.tv_frag_map_var_variable).text = Utilerias().getPositionVariablesName(mapaFragment.variables, mapaFragment.variable_id)!!
            mapaFragment.obtenerInformacion()
            mapaFragment.closeFABMenu()
        }
        mapaFragment.dvFiltro.findViewById<Button>(R.id.btn_do_dia).setOnClickListener {
            val mindate = Calendar.getInstance()
            // The lower bound is parsed from a fixed literal, and maxDate is the current moment,
            // so only past days up to today can be chosen.
            mindate.time = SimpleDateFormat("yyyy-MM-dd").parse("2019-09-12")
            val datePicker = DatePickerDialog(mapaFragment.context!!, date, mapaFragment.cal.get(Calendar.YEAR),
                    mapaFragment.cal.get(Calendar.MONTH), mapaFragment.cal.get(Calendar.DAY_OF_MONTH))
            datePicker.datePicker.minDate = mindate.timeInMillis
            datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePicker.show()
        }
        mapaFragment.dvFiltro.findViewById<Button>(R.id.btn_do_mes).setOnClickListener {
            mapaFragment.progress.show()
            // Zero means "not chosen"; the accept button below refuses to continue while either
            // value is still zero.
            mapaFragment.ano = 0
            mapaFragment.mes = 0
            val mBuilder = AlertDialog.Builder(mapaFragment.context)
            mapaFragment.dv = mapaFragment.layoutInflater.inflate(R.layout.dialog_select_mes, null)
            mBuilder.setView(mapaFragment.dv)
            mapaFragment.alertDialog = mBuilder.setCancelable(false).create()
            mapaFragment.obtenerAnos()
            mapaFragment.dv.findViewById<ImageView>(R.id.ivCloseDialogSelMes).setOnClickListener { mapaFragment.alertDialog.dismiss() }
            mapaFragment.dv.findViewById<Spinner>(R.id.sp_selmes_ano).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, pos: Int, id: Long) {
                    mapaFragment.ano = view.findViewById<TextView>(R.id.list_tiempo_id).text.toString().toLong()
                    // Each year change asks obtenerMeses for that year's months, so the month
                    // spinner depends on the year selected first.
                    mapaFragment.obtenerMeses(mapaFragment.ano)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            mapaFragment.dv.findViewById<Spinner>(R.id.sp_selmes_mes).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, pos: Int, id: Long) {
                    mapaFragment.mes = view.findViewById<TextView>(R.id.list_tiempo_id).text.toString().toLong()
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            mapaFragment.dv.findViewById<Button>(R.id.btn_selmes).setOnClickListener {
                // The year is checked before the month, so only one missing-value toast appears
                // per press.
                if(mapaFragment.ano == 0L)mapaFragment.toast("Debe seleccionar un año", Toast.LENGTH_SHORT, true)
                else if(mapaFragment.mes == 0L)mapaFragment.toast("Debe seleccionar un mes", Toast.LENGTH_SHORT, true)
                else {
                    mapaFragment.variable_id = mapaFragment.variable_temp_id
                    mapaFragment.tipo_dato = 3
                    // Month then year, unpadded and slash-separated, for example mes 3 gives a
                    // fecha starting with 3/.
                    mapaFragment.fecha = "${mapaFragment.mes}/${mapaFragment.ano}"
                    mapaFragment.rootView.findViewById<TextView>(R.id.tv_frag_map_var_variable).text = Utilerias().getPositionVariablesName(mapaFragment.variables, mapaFragment.variable_id)!!
                    mapaFragment.alertDialog.dismiss()
                    // Both the month dialog and the filter dialog behind it are closed, so the
                    // user returns straight to the map.
                    mapaFragment.alertDialogFiltro.dismiss()
                    mapaFragment.obtenerInformacion()
                    mapaFragment.closeFABMenu()
                }
            }
            mapaFragment.alertDialog.show()
        }
        // Preselects the row of the currently applied variable_id; !! requires that id to be
        // present in variables.
        mapaFragment.dvFiltro.findViewById<Spinner>(R.id.sp_do_variable).setSelection(Utilerias().getPositionVariables(mapaFragment.variables, mapaFragment.variable_id)!!)
        mapaFragment.alertDialogFiltro.show()
    }
}
