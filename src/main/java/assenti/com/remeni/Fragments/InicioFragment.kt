/*
 * Shows weather readings for one station in a card and lets the user switch between the default
 * query, a picked day and a month choice. Each refresh goes through obtenerInformacion. It checks
 * connectivity, then either requests the stored favourite station or reads a device location and
 * requests the nearest station. Both request callbacks end in cargarDatos or cargarDatosVacios.
 * The query mode tipo_dato and date string fecha are shared fields that button handlers must set
 * before calling obtenerInformacion. cargarDatos records the shown station id in estacion_id_temp,
 * which obtenerAnos and obtenerMeses later use to fill the year and month spinners held in dv.
 */
package assenti.com.remeni.Fragments

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import assenti.com.remeni.Adapters.TiempoAdapter
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.preferences
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.DatoEstacion
import assenti.com.remeni.Models.Tiempo
import assenti.com.remeni.R
import assenti.com.remeni.Util.fechaSiemple
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.progressDialog
import assenti.com.remeni.Util.Utilerias

import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InicioFragment : Fragment() {

    /**
     * Favourite station id loaded from preferences. 0 means none, which makes obtenerInformacion
     * look up the nearest station by location instead.
     */
    var estacion_id = 0L
    /**
     * Id of the station currently displayed, taken from the last response and reset to 0 after an
     * empty or missing result. Year and month lookups query this id, so they follow whatever card
     * is on screen, including a nearest-station result.
     */
    var estacion_id_temp = 0L
    var estacion_name = ""
    /**
     * Query mode sent with each data request. The reset button sets 1, the date picker sets 2, and
     * cargarDatos words the date label differently when it is 3.
     */
    var tipo_dato = 1
    /**
     * Date string sent with requests. It is empty for mode 1 and is otherwise the picked day
     * formatted by fechaSiemple.
     */
    var fecha = ""
    /**
     * Shared calendar: the date picker opens on its current value and onDateSet writes the chosen
     * day back, so reopening the picker starts on the last picked date.
     */
    var cal = Calendar.getInstance()

    var anos : List<Tiempo> = listOf()
    var meses : List<Tiempo> = listOf()

    var ano = 0L
    var mes = 0L

    /**
     * View holding the year and month spinners. It is lateinit, so obtenerAnos and obtenerMeses
     * throw if a response arrives before it is assigned.
     */
    lateinit var dv : View

    lateinit var rootView : View

    lateinit var progress : ProgressDialog
    internal lateinit var alertDialog : AlertDialog
    internal lateinit var alertDialogInfo : AlertDialog

    /**
     * Coordinates used for the nearest-station request. obtenerInformacion overwrites them on each
     * lookup, falling back to these same starting values when no location is available.
     */
    private var lat = 13.010503
    private var lon = -85.098210

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_inicio, container, false)

        // One non-cancelable progress dialog is created once here and reused by every request
        // below.
        progress = progressDialog(R.string.com_title_desc,R.string.com_msj_desc,false)
        setHasOptionsMenu(true)

        // Read before the first fetch, so the call below already knows whether to ask for the
        // favourite or the nearest station.
        estacion_id = preferences.estacion_fav

        obtenerInformacion()

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<Button>(R.id.btnUH)
            .setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // Mode and date must be set before calling obtenerInformacion, because the
                    // request reads these fields at call time. Clearing fecha returns to the
                    // default query.
                    tipo_dato = 1
                    fecha = ""
                    obtenerInformacion()
                }
            })

        val dateSetListener = object: DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // The picker's month is zero-based, matching Calendar.MONTH, so it is stored
                // without adjustment.
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                tipo_dato = 2
                fecha = cal.fechaSiemple()
                obtenerInformacion()
            }
        }

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<Button>(R.id.btnSelectDia)
            .setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {

                    // Earliest date that can be picked
                    val calendario = Calendar.getInstance()
                    calendario.time = SimpleDateFormat("yyyy-MM-dd").parse("2019-09-12")

                    DatePickerDialog(context!!, dateSetListener,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                    ).apply {
                        // The range runs from the fixed earliest day up to the current moment, so
                        // future days cannot be chosen.
                        datePicker.minDate = calendario.timeInMillis
                        datePicker.maxDate = Calendar.getInstance().timeInMillis
                        show()
                    }

                }
            })

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<Button>(R.id.btnSelectMes)
            .setOnClickListener(InicioMesClickListener(this))

        // Retry button on the offline panel. It reruns the whole refresh, including the
        // connectivity check.
        rootView.findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                obtenerInformacion()
            }
        })

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(R.id.iv_est_fav)
            .setOnClickListener(InicioFavClickListener(this))

        return rootView
    }

    /**
     * Called on creation, by every button above and by retry. When offline, it swaps to the
     * no-connection panel and sends nothing. When online, a nonzero estacion_id marks the star
     * full and requests that station; otherwise the star is empty and the device location selects
     * the nearest station.
     */
    internal fun obtenerInformacion(){
        if (isOnlineNet()){
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.GONE
            rootView.findViewById<View>(R.id.ficha_datos).visibility = View.VISIBLE

            if (estacion_id != 0L){
                rootView.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(R.id.iv_est_fav)
                    .setImageDrawable(AppCompatResources.getDrawable(context!!,R.drawable.ic_star_llena))

                obtenerDatosEstacion()
            }else{
                rootView.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(R.id.iv_est_fav)
                    .setImageDrawable(AppCompatResources.getDrawable(context!!,R.drawable.ic_star_vacia))

                val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                var location: Location? = null

                // Both fine and coarse permission must already be granted; if either is missing,
                // no lookup is attempted and the defaults are used. Permissions are not requested
                // here.
                if (ActivityCompat.checkSelfPermission(context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context!!,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                    // Only the last known fix is read and no new fix is requested. GPS is tried
                    // first, and the network provider only when GPS has nothing.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    if (location == null){
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    }

                    if (location != null){
                        lat = location.latitude
                        lon = location.longitude
                    }else{
                        //Default coordinates
                        lat = 13.010503
                        lon = -85.098210
                    }
                }else{
                    //Default coordinates
                    lat = 13.010503
                    lon = -85.098210
                }

                obtenerDatosEstacionCercana()
            }
        }else{
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.ficha_datos).visibility = View.GONE
        }
    }

    /**
     * Sends the favourite-station query with the current tipo_dato and fecha. The call runs
     * asynchronously. A non-null body fills the card, a null body (such as an error status) blanks
     * it, and a transport failure only closes the progress dialog, leaving earlier values on
     * screen.
     */
    private fun obtenerDatosEstacion() {
        progress.show()
        try {

            val servicerest = services.getDatosEstacion(app_key,tipo_dato,estacion_id,fecha)

            servicerest.enqueue(object : Callback<DatoEstacion> {
                override fun onResponse(call: Call<DatoEstacion>?, response: Response<DatoEstacion>?) {
                    val estacion = response?.body()
                    if (estacion != null) {
                        cargarDatos(estacion)
                    }else{
                        cargarDatosVacios()
                    }
                    progress.dismiss()
                }

                override fun onFailure(call: Call<DatoEstacion>?, t: Throwable?) {
                    progress.dismiss()
                }
            })
        } catch (e : java.lang.Exception){
            // The catch only covers building and enqueueing the call; errors thrown later inside
            // the callbacks are not handled here.
            e.printStackTrace()
            Log.e("Error", "Error al obtener los datos | Datos Estacion Selecc. | ${Unit}")
            cargarDatosVacios()
            progress.dismiss()
        }
    }

    /**
     * Same flow as obtenerDatosEstacion, but queries by lat and lon with a fixed 0 as the third
     * argument, so obtenerInformacion must set the coordinates first.
     */
    private fun obtenerDatosEstacionCercana() {
        progress.show()
        try {

            val servicerest = services.getDatosEstacionCerc(app_key,tipo_dato,0,lat,lon,fecha)

            servicerest.enqueue(object : Callback<DatoEstacion> {
                override fun onResponse(call: Call<DatoEstacion>?, response: Response<DatoEstacion>?) {
                    val estacion = response?.body()
                    if (estacion != null) {
                        cargarDatos(estacion)
                    }else{
                        cargarDatosVacios()
                    }
                    progress.dismiss()
                }

                override fun onFailure(call: Call<DatoEstacion>?, t: Throwable?) {
                    progress.dismiss()
                }
            })
        } catch (e : java.lang.Exception){
            e.printStackTrace()
            Log.e("Error", "Error al obtener los datos | Datos Estacion Selecc. | ${Unit}")
            cargarDatosVacios()
            progress.dismiss()
        }
    }

    /**
     * Fills the year spinner in dv for estacion_id_temp; after an empty result that id is 0 and is
     * still sent. A null body leaves the spinner's adapter unchanged.
     */
    internal fun obtenerAnos(){
        progress.show()
        try {
            val servicerest = services.obtenerAnos(app_key,estacion_id_temp)

            servicerest.enqueue(object : Callback<List<Tiempo>> {
                override fun onResponse(call: Call<List<Tiempo>>?, response: Response<List<Tiempo>>?) {
                    val values = response?.body()
                    if (values != null) {
                        val adapter = TiempoAdapter(dv.context,R.layout.list_tiempo,values)
                        dv.findViewById<Spinner>(R.id.sp_selmes_ano).adapter = adapter
                    }
                }

                override fun onFailure(call: Call<List<Tiempo>>?, t: Throwable?) {
                    progress.dismiss()
                }
            })
        } catch (e : java.lang.Exception){
            e.printStackTrace()
            Log.e("Error", "Error al obtener los datos | Obtener Años. | ${Unit}")
            progress.dismiss()
        }
    }

    /**
     * Fills the month spinner in dv for the given year of estacion_id_temp. It closes the progress
     * dialog on response, on failure and on exception.
     */
    internal fun obtenerMeses(ano:Long){
        try {
            val servicerest = services.obtenerMeses(app_key,estacion_id_temp,ano)

            servicerest.enqueue(object : Callback<List<Tiempo>> {
                override fun onResponse(call: Call<List<Tiempo>>?, response: Response<List<Tiempo>>?) {
                    val values = response?.body()
                    if (values != null) {
                        val adapter = TiempoAdapter(dv.context,R.layout.list_tiempo,values)
                        dv.findViewById<Spinner>(R.id.sp_selmes_mes).adapter = adapter
                    }
                    progress.dismiss()
                }

                override fun onFailure(call: Call<List<Tiempo>>?, t: Throwable?) {
                    progress.dismiss()
                }
            })
        } catch (e : java.lang.Exception){
            e.printStackTrace()
            Log.e("Error", "Error al obtener los datos | Obtener Años. | ${Unit}")
            progress.dismiss()
        }
    }

    /**
     * Writes every card field from one response, appending units as fixed text. It also records
     * the station id and name, so later month lookups refer to this station.
     */
    private fun cargarDatos(dato: DatoEstacion){

        // Updating the id here is what ties year and month queries to the displayed station.
        estacion_id_temp = dato.id
        estacion_name = dato.nombre_estacion.toString()

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_est_name)
            .text = dato.nombre_estacion.toString()

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_depa)
            .text = dato.departamento.toString()

        // Mode 3 gets "Datos de" before the returned date text, and every other mode gets "Datos
        // del".
        if (tipo_dato == 3){
            rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_fecha)
                .text = "Datos de "+ dato.fecha
        }else{
            rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_fecha)
                .text = "Datos del "+ dato.fecha
        }

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tp)
            .text = dato.tp.toString() + " °C"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tmax)
            .text = dato.tmax.toString() + " °C"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tmin)
            .text = dato.tmin.toString() + " °C"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_precip)
            .text = dato.precip.toString() + " mm"

        // The wind direction value is converted by Utilerias.getDireccion instead of being shown
        // with a unit like the other fields.
        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_dv)
            .text = Utilerias().getDireccion(dato.dv).toString()

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_vv)
            .text = dato.vv.toString() + " m/s"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_rafaga)
            .text = dato.rafaga.toString() + " m/s"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrp)
            .text = dato.hrp.toString() + " %"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrmax)
            .text = dato.hrmax.toString() + " %"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrmin)
            .text = dato.hrmin.toString() + " %"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_rs)
            .text = dato.rs.toString() + " W/m2"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hh)
            .text = dato.hh.toString() + " min"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_pr)
            .text = dato.pr.toString() + " °C"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_vpd)
            .text = dato.vpd.toString() + " mbar"

    }

    /**
     * Blank state for missing data: resets estacion_id_temp to 0 and puts a placeholder in each
     * card field, with a not-found message in the station name line.
     */
    private fun cargarDatosVacios(){

        // Clearing the id stops later year and month queries from targeting a station that is no
        // longer shown.
        estacion_id_temp = 0L

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_est_name)
            .text = "No se encontrarón datos"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_depa)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_fecha)
            .text =  "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tp)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tmax)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_tmin)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_precip)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_dv)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_vv)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_rafaga)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrp)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrmax)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hrmin)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_rs)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_hh)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_pr)
            .text = "-----"

        rootView.findViewById<View>(R.id.ficha_datos).findViewById<TextView>(R.id.val_ed_vpd)
            .text = "-----"

    }

    /**
     * Adds the info item. setHasOptionsMenu in onCreateView is what makes the host call this
     * method.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_info, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId){
            R.id.menu_info -> {
                // A new dialog is inflated on each tap and stored in alertDialogInfo, replacing
                // the previous reference.
                val builder = AlertDialog.Builder(context!!)
                val inflater = layoutInflater
                val layCuadro = inflater.inflate(R.layout.dialog_info, null)
                builder.setView(layCuadro)
                // Non-cancelable, so back presses and outside taps do not close it; only the close
                // icon below does.
                alertDialogInfo = builder.setCancelable(false).create()

                layCuadro.findViewById<ImageView>(R.id.ivCloseDialogADInfo)
                    .setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            alertDialogInfo.dismiss()
                        }
                    })

                alertDialogInfo.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Returning true marks the info item as handled, while other items are passed to the
        // superclass above.
        return true
    }

}
