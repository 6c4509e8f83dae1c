/*
 * Shows one station's weather card, loaded from the API for the last hour, a chosen day or a
 * month. onCreate reads the station from the intent, sets the star from the saved favourite and
 * wires the buttons. Each button sets tipo_dato and fecha and then calls obtenerInformacion. That
 * method hides the card when offline, or else asks the service and hands the answer to
 * cargarDatos, which writes one string per id in campos, so the two lists must keep the same
 * length and order. obtenerAnos and obtenerMeses fill spinners in the view held in dv.
 */
package assenti.com.remeni.Activities

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import assenti.com.remeni.Adapters.TiempoAdapter
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.preferences
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.DatoEstacion
import assenti.com.remeni.Models.Tiempo
import assenti.com.remeni.R
import assenti.com.remeni.Util.Utilerias
import assenti.com.remeni.Util.fechaSiemple
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.progressDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Ficha de datos de la estación recibida en los extras estacion_id y estacion_name
 */
class DatosActivity : AppCompatActivity() {

    var estacion_id = 0L
    var estacion_name = ""
    /**
     * Request kind sent to the service. The buttons wired in onCreate set 1 for the last hour and
     * 2 for a picked day. cargarDatos treats 3 differently, wording the date line "Datos de"
     * instead of "Datos del".
     */
    var tipo_dato = 1
    /**
     * Empty for the last hour; for a day request it holds the picked day as formatted by
     * fechaSiemple.
     */
    var fecha = ""
    /**
     * Keeps the last picked day, so the date picker reopens on it rather than on today.
     */
    var cal: Calendar = Calendar.getInstance()
    var ano = 0L
    var mes = 0L

    /**
     * Must be assigned before an obtenerAnos or obtenerMeses answer arrives, since TiempoCallback
     * looks its spinner up in it; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var dv: View
    lateinit var progress: ProgressDialog
    lateinit var alertDialog: AlertDialog

    /**
     * Text views of the card in the order of the values built by cargarDatos: 17 ids, station name
     * first and vpd last, with valores[i] going to campos[i].
     */
    private val campos = intArrayOf(R.id.val_ed_est_name, R.id.val_ed_depa, R.id.val_ed_fecha, R.id.val_ed_tp,
        R.id.val_ed_tmax, R.id.val_ed_tmin, R.id.val_ed_precip, R.id.val_ed_dv, R.id.val_ed_vv, R.id.val_ed_rafaga,
        R.id.val_ed_hrp, R.id.val_ed_hrmax, R.id.val_ed_hrmin, R.id.val_ed_rs, R.id.val_ed_hh, R.id.val_ed_pr, R.id.val_ed_vpd)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_inicio)

        // A missing id reads as 0 and a missing name as an empty string, which then also becomes
        // the title.
        estacion_id = intent.getLongExtra("estacion_id", 0)
        estacion_name = intent.getStringExtra("estacion_name") ?: ""
        title = estacion_name
        progress = progressDialog(R.string.com_title_desc, R.string.com_msj_desc, false)

        val ficha = findViewById<View>(R.id.ficha_datos)
        // The star is full only when the saved favourite equals this station's id.
        ficha.findViewById<ImageView>(R.id.iv_est_fav).setImageDrawable(getDrawable(
            if (preferences.estacion_fav == estacion_id) R.drawable.ic_star_llena else R.drawable.ic_star_vacia
        ))

        // The first load starts before the listeners are set; Retrofit delivers its answer later
        // on the main thread, after onCreate has returned.
        obtenerInformacion()

        ficha.findViewById<Button>(R.id.btnUH).setOnClickListener {
            tipo_dato = 1
            fecha = ""
            obtenerInformacion()
        }

        ficha.findViewById<Button>(R.id.btnSelectDia).setOnClickListener {
            // Fecha mínima que se puede seleccionar
            val calendario = Calendar.getInstance()
            calendario.time = SimpleDateFormat("yyyy-MM-dd").parse("2019-09-12")

            // monthOfYear is zero-based like Calendar's own months, so cal.set takes it unchanged;
            // the picked day stays in cal and becomes fecha for a day request.
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                cal.set(year, monthOfYear, dayOfMonth)
                tipo_dato = 2
                fecha = cal.fechaSiemple()
                obtenerInformacion()
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).apply {
                datePicker.minDate = calendario.timeInMillis
                // The upper bound is the current moment, so no future day can be picked.
                datePicker.maxDate = Calendar.getInstance().timeInMillis
                show()
            }
        }

        // The offline panel's retry button repeats the current request with whatever tipo_dato and
        // fecha were last set.
        ficha.findViewById<Button>(R.id.btnSelectMes).setOnClickListener(DatosMesClickListener(this))
        ficha.findViewById<ImageView>(R.id.iv_est_fav).setOnClickListener(DatosFavClickListener(this))
        findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener { obtenerInformacion() }
    }

    fun obtenerInformacion() {
        val online = isOnlineNet()
        // Offline, the panel replaces the card and no request is made; the retry button calls this
        // method again.
        findViewById<View>(R.id.no_conexion).visibility = if (online) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ficha_datos).visibility = if (online) View.VISIBLE else View.GONE
        if (!online) return

        // The progress dialog stays up until one of the two callbacks dismisses it.
        progress.show()
        services.getDatosEstacion(app_key, tipo_dato, estacion_id, fecha).enqueue(object : Callback<DatoEstacion> {
            override fun onResponse(call: Call<DatoEstacion>, response: Response<DatoEstacion>) {
                // A non-success answer has a null body, which cargarDatos shows as the no-data
                // placeholder. A failed call only dismisses the dialog and leaves the previous
                // values on the card.
                cargarDatos(response.body())
                progress.dismiss()
            }

            override fun onFailure(call: Call<DatoEstacion>, t: Throwable) {
                progress.dismiss()
            }
        })
    }

    fun obtenerAnos() {
        // Both fill a spinner in dv by view id: the years are asked for the station, the months
        // for the station and the given year.
        services.obtenerAnos(app_key, estacion_id).enqueue(TiempoCallback(R.id.sp_selmes_ano))
    }

    fun obtenerMeses(ano: Long) {
        services.obtenerMeses(app_key, estacion_id, ano).enqueue(TiempoCallback(R.id.sp_selmes_mes))
    }

    /**
     * Llena con los años o los meses un spinner del dialogo de mes
     */
    private inner class TiempoCallback(val spinner: Int) : Callback<List<Tiempo>> {
        override fun onResponse(call: Call<List<Tiempo>>, response: Response<List<Tiempo>>) {
            // A null body leaves the spinner's previous adapter in place.
            val values = response.body()
            if (values != null) {
                dv.findViewById<Spinner>(spinner).adapter = TiempoAdapter(this@DatosActivity, R.layout.list_tiempo, values)
            }
            progress.dismiss()
        }

        override fun onFailure(call: Call<List<Tiempo>>, t: Throwable) {
            progress.dismiss()
        }
    }

    private fun cargarDatos(dato: DatoEstacion?) {
        // With no data, the name field gets the no-data text and the other 16 fields a dash line,
        // giving the same 17 values as campos. With data, each value carries its unit; for
        // example, a tmax of 28.5 shows as "28.5 °C".
        val valores = if (dato == null) listOf("No se encontrarón datos") + List(16) { "-----" } else listOf(
            dato.nombre_estacion.toString(), dato.departamento.toString(),
            (if (tipo_dato == 3) "Datos de " else "Datos del ") + dato.fecha,
            "${dato.tp} °C", "${dato.tmax} °C", "${dato.tmin} °C", "${dato.precip} mm",
            Utilerias().getDireccion(dato.dv).toString(), "${dato.vv} m/s", "${dato.rafaga} m/s",
            "${dato.hrp} %", "${dato.hrmax} %", "${dato.hrmin} %", "${dato.rs} W/m2", "${dato.hh} min",
            "${dato.pr} °C", "${dato.vpd} mbar"
        )
        val ficha = findViewById<View>(R.id.ficha_datos)
        // A values list shorter than campos would throw IndexOutOfBoundsException here.
        campos.forEachIndexed { i, id -> ficha.findViewById<TextView>(id).text = valores[i] }
    }
}
