/*
 * Shows stations fetched from a web service either as a searchable list or as markers on a hybrid
 * map, switched from the options menu. Creating the view sets the action-bar subtitle for the
 * current data type and starts the fetch, while the map loads separately. The fetched list is
 * cached in estaciones, so whichever finishes second, the response or the map, still draws the
 * markers. Each response rebuilds the list adapter, the station count and the markers, then fits
 * the camera to them. Tapping a list row or a marker's info window opens DatosActivity, and a
 * dialog lets the user pick data type 1, 2 or 3, which runs the fetch again.
 */
package assenti.com.remeni.Fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import assenti.com.remeni.Activities.DatosActivity
import assenti.com.remeni.Adapters.EstacionAdapter
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.EstacionConDato
import assenti.com.remeni.R
import assenti.com.remeni.Util.EstacionesCustomInfoWindowsAdapter
import assenti.com.remeni.Util.hideKeyboard
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.progressDialog
import assenti.com.remeni.Util.Utilerias

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EstacionesFragment : Fragment(), OnMapReadyCallback {

    /**
     * When false the list is shown and the map hidden. The menu toggle flips it, and
     * obtenerInformacion reads it to restore the same view after a reload.
     */
    private var showMapa: Boolean = false

    private lateinit var mMap: GoogleMap
    /**
     * Initial camera target, used only in onMapReady at zoom 7 before any markers have been
     * fitted.
     */
    private var lat: Double = 13.010503
    private var lon: Double = -85.098210
    /**
     * Bounds of the last non-empty set of markers. It keeps its old value after an empty response,
     * so switching to the map still fits the previous set.
     */
    private var bounds: LatLngBounds? = null
    /**
     * Latest response, stored by generaMapa even before the map is ready so that onMapReady can
     * draw it later.
     */
    private var estaciones: List<EstacionConDato>? = null
    /**
     * Current search watcher, kept so the next obtenerInformacion call can remove it before adding
     * a new one.
     */
    private var buscador: TextWatcher? = null

    /**
     * Assigned only when a response has a non-null body, so the search watcher checks
     * isInitialized before filtering.
     */
    private lateinit var adapter: EstacionAdapter

    lateinit var  progress: ProgressDialog
    lateinit var rootView: View

    /**
     * Data type sent to the service and passed to the adapter. The subtitle and dialog handle 1, 2
     * and 3; any other value leaves the subtitle unchanged.
     */
    private var tipo_dato : Int = 1
    /**
     * Pending choice while the dialog is open. Only the confirm button copies it into tipo_dato,
     * so closing the dialog discards it.
     */
    private var tipo_dato_temp : Int = 1

    private lateinit var alertDialog : AlertDialog

    /**
     * Saved in onCreateOptionsMenu so the view toggle can change the icon of the menu's first
     * item.
     */
    private lateinit var menu: Menu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        rootView = inflater.inflate(R.layout.fragment_estaciones, container, false)
        progress = progressDialog(R.string.com_title_desc, R.string.com_msj_desc, false)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        // Sets the subtitle and starts the first fetch, which may finish before or after the map
        // is ready.
        cambioRangoDatos()

        // The map is a child fragment in this layout, so it is found through childFragmentManager
        // rather than the activity's manager.
        val mapFragment  = childFragmentManager.findFragmentById(R.id.mapDistribucion) as SupportMapFragment
        mapFragment.getMapAsync(this)

        return rootView
    }

    /**
     * Runs once the map is available: configures it, wires the info-window tap and draws any
     * stations that arrived earlier.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.uiSettings.isAllGesturesEnabled = true

        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID

        mMap.setInfoWindowAdapter(
            EstacionesCustomInfoWindowsAdapter(
                LayoutInflater.from(rootView.context)
            )
        )

        mMap.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener{
            override fun onInfoWindowClick(marker: Marker) {

                // generaMapa builds the snippet as id&nombre, so a station with id 7 named A gives
                // ["7", "A"], which EstacionesMarcadorExtras applies to the intent.
                val snippet = marker.snippet.split("&")

                val intent = Intent(context, DatosActivity::class.java)
                EstacionesMarcadorExtras(snippet).invoke(intent)
                startActivity(intent)

            }
        })

        // Animates to the default view first; if cached stations exist, generaMapa then moves the
        // camera to their bounds instead.
        val cameraPosition = CameraPosition.Builder().target(LatLng(lat, lon)).zoom(7f).build()
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        generaMapa(estaciones)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        this.menu = menu
        inflater.inflate(R.menu.menu_frag_estaciones, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.frag_est_update -> {
                obtenerInformacion()
                true
            }

            R.id.frag_est_tipo_dato -> {
                generaDialogSeleccionaTipoDato()
                true
            }

            R.id.frag_est_change -> {
                // Switching to the map swaps the first menu item's icon and refits the camera to
                // the last marker bounds with 210 px padding. The refit needs both bounds and the
                // map to exist.
                if(showMapa == false){
                    showMapa = true

                    val menuItem = menu.getItem(0)
                    menuItem.icon = ContextCompat.getDrawable(context!!, R.drawable.ic_lista)

                    if (bounds != null && ::mMap.isInitialized) mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 210))

                    rootView.findViewById<View>(R.id.distribucion_map).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.lista_estaciones).visibility = View.GONE
                }else{
                    // Switching back to the list; the toggle hides views with GONE, while
                    // obtenerInformacion uses INVISIBLE.
                    showMapa = false

                    val menuItem = menu.getItem(0)
                    menuItem.icon = ContextCompat.getDrawable(context!!, R.drawable.ic_distribucion)

                    rootView.findViewById<View>(R.id.distribucion_map).visibility = View.GONE
                    rootView.findViewById<View>(R.id.lista_estaciones).visibility = View.VISIBLE
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    /**
     * Configura los subtitle dependiento del rango de fecha que se seleccione
     */
    private fun cambioRangoDatos(){

        when(tipo_dato){
            1->{

                (activity as AppCompatActivity).supportActionBar!!.subtitle =  getString(R.string.tipo_dato_1)
            }
            2->{

                (activity as AppCompatActivity).supportActionBar!!.subtitle =  getString(R.string.tipo_dato_2)
            }
            3->{

                (activity as AppCompatActivity).supportActionBar!!.subtitle =  getString(R.string.tipo_dato_3)
            }
        }

        // Every subtitle change also fetches again, so confirming the dialog reloads data for the
        // new type.
        obtenerInformacion()
    }


    /**
     * Verificar conexion y llenar los datos de las estaciones
     */
    private fun obtenerInformacion(){
        // When online, the view matching showMapa is shown before the fetch and the search and
        // row-click handlers are attached. When offline, a message replaces both views, and its
        // button retries this method.
        if(isOnlineNet()){
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.INVISIBLE

            if(showMapa == true){
                rootView.findViewById<View>(R.id.distribucion_map).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.lista_estaciones).visibility = View.INVISIBLE
            }else{
                rootView.findViewById<View>(R.id.distribucion_map).visibility = View.INVISIBLE
                rootView.findViewById<View>(R.id.lista_estaciones).visibility = View.VISIBLE
            }

            obtenerEstaciones()

            // Removing the previous watcher first stops repeated calls (refresh, retry, type
            // change) from stacking watchers that would each filter on every edit.
            rootView.findViewById<EditText>(R.id.etBuscarEst).removeTextChangedListener(buscador)
            buscador = object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {
                    // Clearing the search box hides the keyboard; filtering still runs with the
                    // empty string.
                    if(s.toString().isEmpty() == true){
                        this@EstacionesFragment.hideKeyboard()
                    }

                    if (::adapter.isInitialized) adapter.filter(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
            rootView.findViewById<EditText>(R.id.etBuscarEst).addTextChangedListener(buscador)

            rootView.findViewById<ListView>(R.id.lvEstaciones).setOnItemClickListener(object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    // Id and name are read from the row's TextViews rather than from the adapter's
                    // data. The id text must parse as a Long.
                    val id = view.findViewById<TextView>(R.id.list_est_id).text.toString().toLong()
                    val nombre = view.findViewById<TextView>(R.id.list_est_name).text.toString()

                    val intent = Intent(context, DatosActivity::class.java)
                    EstacionesListaExtras(id, nombre).invoke(intent)
                    startActivity(intent)
                }
            })
        }else{
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.distribucion_map).visibility = View.INVISIBLE
            rootView.findViewById<View>(R.id.lista_estaciones).visibility = View.INVISIBLE

            rootView.findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    obtenerInformacion()
                }
            })
        }
    }

    /**
     * Consumir servicio para obtener las estaciones
     */
    private fun obtenerEstaciones(){
        // The progress dialog is shown before the request and dismissed in each callback and in
        // the catch block.
        progress.show()

        try {
            // enqueue runs the request asynchronously, and Retrofit on Android delivers the
            // callbacks on the main thread, where the views are updated.
            services.getEstacionesConDatos(app_key, tipo_dato).enqueue(object : Callback<List<EstacionConDato>>{
                // On failure only the dialog is dismissed; the list, count and markers keep their
                // previous content.
                override fun onFailure(call: Call<List<EstacionConDato>>?, t: Throwable?) {
                    progress.dismiss()
                }

                override fun onResponse(call: Call<List<EstacionConDato>>?, response: Response<List<EstacionConDato>>?) {
                    // An error response has a null body, which generaLista shows as a count of 0
                    // and generaMapa treats as empty, clearing the markers.
                    val datos = response?.body()
                    generaLista(datos)
                    generaMapa(datos)
                    progress.dismiss()
                }
            })

        }catch (ex : Exception){
            rootView.findViewById<TextView>(R.id.tvNumEstaciones).text = "0"
            Log.e("Error", "Error al obtener las estaciones | Estaciones Fragment | ${ex.printStackTrace()}")
            progress.dismiss()
        }
    }

    /**
     * Generar y Llenar informacion de las estaciones
     */
    private fun generaLista(datos: List<EstacionConDato>?){
        // For 25 stations the count shows "25". For null it shows "0", and the ListView keeps
        // whatever adapter it had before.
        var num_datos = 0

        if(datos != null) {
            num_datos = datos.size

            adapter =
                EstacionAdapter(rootView.context, R.layout.list_estaciones, datos, tipo_dato)
            rootView.findViewById<ListView>(R.id.lvEstaciones).adapter = adapter
        }
        rootView.findViewById<TextView>(R.id.tvNumEstaciones).text = "$num_datos"
    }

    /**
     * Generar y llenar informacion en el mapa
     */
    private fun generaMapa(datos: List<EstacionConDato>?){
        // Cached before the readiness check so that onMapReady can replay it if the response came
        // first.
        estaciones = datos
        if (!::mMap.isInitialized) return
        // Removes every earlier marker, so an empty response leaves the map blank while bounds
        // keeps its old value.
        mMap.clear()

        if(!datos.isNullOrEmpty()){
            val builder: LatLngBounds.Builder = LatLngBounds.Builder()

            // The title joins nombre and the four ultimo_ fields with "&", and the snippet holds
            // id&nombre for the info-window tap. The anchor puts the icon's bottom centre on the
            // station, and latitud and longitud must be non-null.
            datos.forEach { est ->
                mMap.addMarker(MarkerOptions().position(LatLng(est.latitud!!, est.longitud!!))
                    .title("${est.nombre}&${est.ultimo_ll}&${est.ultimo_max}&${est.ultimo_min}&${est.ultimo_dato}")
                    .snippet("${est.id}&${est.nombre}")
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            Utilerias().getMarkerBitmapFromViewEst(rootView.context, est)
                        )
                    )
                    .anchor(0.5f, 1.0f))

                val l = LatLng(est.latitud!!, est.longitud!!)
                builder.include(l)
            }

            bounds = builder.build()
            // Fits every marker on screen with 210 px padding on each side.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 210))
        }
    }

    /**
     * The dialog is not cancelable, so only the close icon or the confirm button dismisses it.
     */
    private fun generaDialogSeleccionaTipoDato(){
        val builder = AlertDialog.Builder(activity)

        val view = activity!!.layoutInflater.inflate(R.layout.dialog_select_tipo_dato, null)
        builder.setView(view)

        alertDialog = builder.setCancelable(false).create()

        // Checks the radio button for the current type and seeds tipo_dato_temp, so confirming
        // without touching the group keeps the current type.
        when(tipo_dato){
            1->{
                view.findViewById<RadioButton>(R.id.rd_select_dato_hr).isChecked = true
                tipo_dato_temp = 1
            }
            2->{
                view.findViewById<RadioButton>(R.id.rd_select_dato_day).isChecked = true
                tipo_dato_temp = 2
            }
            3->{
                view.findViewById<RadioButton>(R.id.rd_select_dato_month).isChecked = true
                tipo_dato_temp = 3
            }
        }


        // Each change only updates the pending value; nothing is fetched until the confirm button.
        view.findViewById<RadioGroup>(R.id.DivSelectRangoDatos).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rd_select_dato_hr ->{
                        tipo_dato_temp = 1
                    }
                    R.id.rd_select_dato_day -> {
                        tipo_dato_temp = 2
                    }
                    R.id.rd_select_dato_month -> {
                        tipo_dato_temp = 3
                    }
                }
            }
        })

        view.findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                alertDialog.dismiss()
            }
        })

        view.findViewById<Button>(R.id.btn_seleciona_tipo_dato).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                // Commits the choice, then cambioRangoDatos updates the subtitle and fetches with
                // the new type.
                tipo_dato = tipo_dato_temp
                alertDialog.dismiss()

                cambioRangoDatos()
            }
        })

        alertDialog.show()
    }
}
