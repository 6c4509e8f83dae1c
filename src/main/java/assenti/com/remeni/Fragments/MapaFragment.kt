/*
 * Shows a hybrid map with one marker per DatoVariable returned by services.getDatosVariable for
 * the selected variable_id, tipo_dato and fecha. obtenerInformacion checks connectivity and calls
 * obtenerDatos, whose callback runs generarRangos and then generaMapa. generarRangos fills the
 * eight legend labels and the nine-boundary rangos array, and verRango or verRangoDV uses that
 * array to pick each marker's bucket. The map arrives asynchronously in onMapReady, so generaMapa
 * caches the latest data in zonas and draws it once mMap exists. A floating button menu and an
 * options item toggle the refresh and search buttons and the legend rows.
 */
package assenti.com.remeni.Fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import assenti.com.remeni.Adapters.TiempoAdapter
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.DatoVariable
import assenti.com.remeni.Models.Tiempo
import assenti.com.remeni.Models.Variable
import assenti.com.remeni.R
import assenti.com.remeni.Util.format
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
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapaFragment : Fragment(), OnMapReadyCallback {

    lateinit var rootView: View
    /**
     * Set only in onMapReady; generaMapa checks isInitialized before touching it because data can
     * arrive first.
     */
    private lateinit var mMap: GoogleMap

    /**
     * Initial camera target used in onMapReady, together with zoom 7.
     */
    private var lat: Double = 13.010503
    private var lon: Double = -85.098210
    /**
     * True while the legend rows are hidden; onOptionsItemSelected flips it on each tap.
     */
    private var ocultar: Boolean = false
    /**
     * Assigned in onCreateOptionsMenu; onOptionsItemSelected changes the icon of item 0.
     */
    private lateinit var menu: Menu

    var cal: Calendar = Calendar.getInstance()

    internal var variable_id: Long = 0
    internal var isFABOpen: Boolean = false

    lateinit var progress: ProgressDialog
    /**
     * Sent as the second argument of getDatosVariable in obtenerDatos.
     */
    internal var tipo_dato = 1
    /**
     * Sent as the fourth argument of getDatosVariable; onCreateView resets it before the first
     * fetch.
     */
    internal var fecha: String = ""
    internal var variable_temp_id: Long = 0
    var ano: Long = 0
    var mes: Long = 0
    internal lateinit var variables: List<Variable>

    internal lateinit var alertDialogFiltro: AlertDialog
    /**
     * Read by obtenerAnos and obtenerMeses to fill their spinners, so it must be inflated before
     * either is called.
     */
    lateinit var dvFiltro: View

    lateinit var dv: View
    internal lateinit var alertDialog: AlertDialog

    /**
     * Nine ascending boundaries that define eight buckets; empty until generarRangos first runs
     * for a variable other than 5, and verRango returns null while it is empty.
     */
    private var rangos: Array<Float> = emptyArray()
    /**
     * Latest data passed to generaMapa, kept so onMapReady can draw data that arrived before the
     * map.
     */
    private var zonas: List<DatoVariable>? = null

    /**
     * The progress dialog must exist before obtenerInformacion, because obtenerDatos shows it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_mapa, container, false)

        progress = progressDialog(R.string.com_title_desc, R.string.com_msj_desc, false)

        setHasOptionsMenu(true)

        // first() throws if generaVariables returns an empty list, so the first variable is both
        // the default selection and the initial label.
        variables = Utilerias().generaVariables(this.context!!)
        variable_id = variables.first().id
        rootView.findViewById<TextView>(R.id.tv_frag_map_var_variable).setText(variables.first().nombre)

        fecha = ""
        obtenerInformacion()

        // The map loads asynchronously; onMapReady and the data callback can finish in either
        // order.
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapVariables) as SupportMapFragment
        mapFragment.getMapAsync(this)

        rootView.findViewById<FloatingActionButton>(R.id.fabActualizar).setOnClickListener {
            obtenerInformacion()
            closeFABMenu()
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabBuscar).setOnClickListener(MapaBuscarClickListener(this))
        return rootView
    }

    /**
     * Configures the map, centres it on lat and lon, then draws any zonas that loaded before the
     * map was ready.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap.uiSettings.setAllGesturesEnabled(true)
        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(lat, lon))      // Sets the center of the map
            .zoom(7f)                   // Sets the zoom
            .build()                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        // When data has already loaded, generaMapa's moveCamera fits the markers and replaces the
        // animated camera position set above.
        generaMapa(zonas)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this.menu = menu
        inflater.inflate(R.menu.menu_frag_mapa_variables, menu)
    }

    /**
     * Only frag_map_var_show is handled here; it is consumed even when offline, but the layout
     * then stays unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.frag_map_var_show -> {
                if (isOnlineNet()) {
                    val contraintLayout = this.view!!.findViewById<ConstraintLayout>(R.id.contendorInfo)
                    val constraintSet = ConstraintSet()
                    // Hiding the four legend rows also reattaches the map's top to hr1 so the map
                    // grows into the freed space; showing them reattaches it below DivRangoPart4.
                    if (!ocultar) {
                        ocultar = true
                        menu.getItem(0).icon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_mostar)
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart1).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart2).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart3).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart4).visibility = View.GONE

                        // applyTo also sets each view's visibility as clone found it
                        constraintSet.clone(contraintLayout)
                        constraintSet.connect(
                            R.id.mapVariables,
                            ConstraintSet.TOP,
                            R.id.hr1,
                            ConstraintSet.BOTTOM
                        )
                    } else {
                        ocultar = false

                        menu.getItem(0).icon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_ocultar)
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart1).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart2).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart3).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.DivRangoPart4).visibility = View.VISIBLE

                        constraintSet.clone(contraintLayout)
                        constraintSet.connect(
                            R.id.mapVariables,
                            ConstraintSet.TOP,
                            R.id.DivRangoPart4,
                            ConstraintSet.BOTTOM
                        )
                    }
                    // Applied once after either branch, so the visibility changes made above are
                    // read by clone before the new constraint is applied.
                    constraintSet.applyTo(contraintLayout)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Switches between the no-connection view and the map view; when offline the retry button
     * calls this method again until a connection is found.
     */
    internal fun obtenerInformacion() {
        if (isOnlineNet()) {
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.GONE
            rootView.findViewById<View>(R.id.variable_mapa).visibility = View.VISIBLE

            rootView.findViewById<FloatingActionButton>(R.id.fabBuscar).setScaleType(ImageView.ScaleType.CENTER)
            rootView.findViewById<FloatingActionButton>(R.id.fabActualizar).setScaleType(ImageView.ScaleType.CENTER)

            // The toggle listener is reassigned on every online call, which replaces the previous
            // one.
            rootView.findViewById<FloatingActionButton>(R.id.fabOpcions).setOnClickListener {
                if (!isFABOpen) {
                    showFABMenu()
                } else {
                    closeFABMenu()
                }
            }

            obtenerDatos()
        } else {
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.variable_mapa).visibility = View.GONE

            rootView.findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener {
                obtenerInformacion()
            }
        }
    }

    /**
     * Asynchronous fetch: the progress dialog is shown here and dismissed in every callback path.
     */
    private fun obtenerDatos() {
        progress.show()

        try {
            // The catch below covers only exceptions thrown while building or enqueuing the call;
            // network errors reach onFailure.
            val call = services.getDatosVariable(app_key, tipo_dato, variable_id, fecha)
            call.enqueue(object : Callback<List<DatoVariable>?> {
                override fun onFailure(call: Call<List<DatoVariable>?>, t: Throwable) {
                    progress.dismiss()
                }

                override fun onResponse(
                    call: Call<List<DatoVariable>?>,
                    response: Response<List<DatoVariable>?>
                ) {

                    // body() is null for an unsuccessful HTTP response; generaMapa then clears the
                    // map and draws no markers.
                    val zonas = response?.body()

                    // Ranges are computed before the map is drawn, because generaMapa buckets each
                    // marker against rangos.
                    generarRangos(zonas)
                    generaMapa(zonas)
                    progress.dismiss()
                }
            })
        } catch (e: Exception) {
            Log.e("Error", "Error al obtener los datos | Mapa Variable Fragment | " + e.printStackTrace())
            progress.dismiss()
        }
    }

    /**
     * Fills the year spinner in dv from services.obtenerAnos; the spinner is left unchanged if the
     * body is null.
     */
    internal fun obtenerAnos() {
        progress.show()
        try {
            val call = services.obtenerAnos(app_key, 0)
            call.enqueue(object : Callback<List<Tiempo>?> {
                override fun onFailure(call: Call<List<Tiempo>?>, t: Throwable) {
                    progress.dismiss()
                }

                override fun onResponse(
                    call: Call<List<Tiempo>?>,
                    response: Response<List<Tiempo>?>
                ) {

                    val anos = response?.body()

                    if (anos != null) {
                        dv.findViewById<Spinner>(R.id.sp_selmes_ano).adapter =
                            TiempoAdapter(
                                dv.context,
                                R.layout.list_tiempo, anos
                            )
                    }
                }
            })
        } catch (e: Exception) {
            Log.e("Error", "Error al obtener los datos | " + "Obtener Años." + " | " + e.printStackTrace())
            progress.dismiss()
        }
    }

    /**
     * Fills the month spinner in dv for the given year and dismisses the progress dialog whether
     * the call succeeds or fails; it does not show the dialog itself.
     */
    internal fun obtenerMeses(ano: Long) {
        try {
            val call = services.obtenerMeses(app_key, 0, ano)
            call.enqueue(object : Callback<List<Tiempo>?> {
                override fun onFailure(call: Call<List<Tiempo>?>, t: Throwable) {
                    progress.dismiss()
                }

                override fun onResponse(
                    call: Call<List<Tiempo>?>,
                    response: Response<List<Tiempo>?>
                ) {
                    val meses = response?.body()

                    if (meses != null) {
                        dv.findViewById<Spinner>(R.id.sp_selmes_mes).adapter =
                            TiempoAdapter(
                                dv.context,
                                R.layout.list_tiempo, meses
                            )
                    }

                    progress.dismiss()
                }
            })
        } catch (e: Exception) {
            Log.e("Error", "Error al obtener los datos | " + "Obtener Años." + " | " + e.printStackTrace())
            progress.dismiss()
        }
    }

    /**
     * For any variable other than 5, derives eight equal-width buckets from the data's minimum and
     * maximum and writes them into the legend; variable 5 gets compass labels and rangos is left
     * unchanged.
     */
    private fun generarRangos(datos: List<DatoVariable>?) {
        if (variable_id != 5L) {
            var min: Float = 9999f
            var max: Float = 0f

            // Entries with a null dato are skipped, so they affect neither bound.
            datos?.forEach {
                if (it.dato != null) {
                    if (it.dato!! > max) {
                        max = it.dato!!
                    }
                    if (it.dato!! < min) {
                        min = it.dato!!
                    }
                }
            }
            // The minimum is truncated and the maximum is truncated plus one; e.g. data 3.4 and
            // 10.8 give min 3 and max 11.
            min = min.toInt().toFloat()
            max = max.toInt().plus(1).toFloat()

            // With min 3 and max 11 the step is (11 - 3) / 7, about 1.14. When every value lies in
            // [0, 1) the bounds are 0 and 1, and the fixed step 0.12 is used instead of 1/7.
            val rango = if (min == 0f && max == 1f) {
                0.12f
            } else {
                ((max - min) / 7).format(2).toFloat()
            }

            // Eight steps are laid out over a span divided by seven, so the top boundary lies
            // above max; e.g. about 3 + 8 × 1.14 = 12.12.
            rangos = arrayOf(
                min,
                min + rango,
                min + (rango * 2),
                min + (rango * 3),
                min + (rango * 4),
                min + (rango * 5),
                min + (rango * 6),
                min + (rango * 7),
                min + (rango * 8)
            )
            // Legend labels copy verRango's rule: only the first bucket includes its lower bound,
            // and every bucket includes its upper bound.
            rootView.findViewById<TextView>(R.id.frag_var_rango1).text =
                " >= " + rangos[0].format(2) + " <= " + rangos[1].format(2) + " "
            rootView.findViewById<TextView>(R.id.frag_var_rango2).text =
                " > " + rangos[1].format(2) + " <= " + rangos[2].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango3).text =
                " > " + rangos[2].format(2) + " <= " + rangos[3].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango4).text =
                " > " + rangos[3].format(2) + " <= " + rangos[4].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango5).text =
                " > " + rangos[4].format(2) + " <= " + rangos[5].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango6).text =
                " > " + rangos[5].format(2) + " <= " + rangos[6].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango7).text =
                " > " + rangos[6].format(2) + " <= " + rangos[7].format(2)
            rootView.findViewById<TextView>(R.id.frag_var_rango8).text =
                " > " + rangos[7].format(2) + " <= " + rangos[8].format(2)
        } else {
            rootView.findViewById<TextView>(R.id.frag_var_rango1).text =
                "NORTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango2).text =
                "NOROESTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango3).text =
                "OESTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango4).text =
                "SUROESTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango5).text =
                "SUR"
            rootView.findViewById<TextView>(R.id.frag_var_rango6).text =
                "SURESTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango7).text =
                "ESTE"
            rootView.findViewById<TextView>(R.id.frag_var_rango8).text =
                "NORESTE"
        }
    }

    /**
     * Returns the 1-based bucket of valor; e.g. with boundaries 3, 4.14, 5.28 the value 5 gives 2,
     * and exactly 3 gives 1. Returns null below rangos[0], above rangos[8], or when rangos is
     * empty.
     */
    private fun verRango(valor: Float): Int? {
        if (rangos.isNotEmpty()) {
            if (valor >= rangos[0] && valor <= rangos[1]) {
                return 1
            }
            if (valor > rangos[1] && valor <= rangos[2]) {
                return 2
            }
            if (valor > rangos[2] && valor <= rangos[3]) {
                return 3
            }
            if (valor > rangos[3] && valor <= rangos[4]) {
                return 4
            }
            if (valor > rangos[4] && valor <= rangos[5]) {
                return 5
            }
            if (valor > rangos[5] && valor <= rangos[6]) {
                return 6
            }
            if (valor > rangos[6] && valor <= rangos[7]) {
                return 7
            }
            if (valor > rangos[7] && valor <= rangos[8]) {
                return 8
            }
        }
        return null
    }

    /**
     * Maps a direction abbreviation to the bucket matching the compass legend order, from N as 1
     * to NE as 8, and any other string to 9. Returns null for a null string, or when rangos is
     * empty.
     */
    private fun verRangoDV(valor: String?): Int? {
        if (rangos.isNotEmpty() && valor != null) {
            when (valor) {
                "N" -> return 1
                "NO" -> return 2
                "O" -> return 3
                "SO" -> return 4
                "S" -> return 5
                "SE" -> return 6
                "E" -> return 7
                "NE" -> return 8
                else -> return 9
            }
        }
        return null
    }

    /**
     * Stores the data first so onMapReady can redraw it, then replaces every marker with the new
     * set. It returns early while the map is not ready.
     */
    private fun generaMapa(datos: List<DatoVariable>?) {
        zonas = datos
        if (!::mMap.isInitialized) return
        mMap.clear()
        if (datos != null) {

            val latLngBounds = LatLngBounds.Builder()
            datos.forEach {
                // Numeric variables are bucketed by value, and a null dato gives a null bucket.
                // Variable 5 converts dato to a direction string through getDireccion and buckets
                // that instead.
                val rango: Int? = if (variable_id != 5L) {
                    it.dato?.let { dato -> verRango(dato) }
                } else {
                    verRangoDV(Utilerias().getDireccion(it.dato, true))
                }
                // The marker image is built from the entry, its bucket and variable_id; the anchor
                // puts the image's bottom centre on the coordinate.
                mMap.addMarker(
                    MarkerOptions().title(it.nombre)
                        .position(LatLng(it.latitud!!, it.longitud!!))
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                Utilerias().getMarkerBitmapFromViewVriable(
                                    rootView.context,
                                    it,
                                    rango, variable_id
                                )
                            )
                        )
                        .anchor(0.5f, 1f)
                )
                // latitud and longitud are force-unwrapped, so an entry missing either throws
                // here.
                latLngBounds.include(LatLng(it.latitud!!, it.longitud!!))
                // Rewritten for every entry, so the label ends up showing the last entry's fecha.
                rootView.findViewById<TextView>(R.id.tv_frag_map_var_fecha).text = it.fecha.toString()
            }
            // Bounds can only be built when at least one point was included
            if (datos.isNotEmpty()) {
                val bounds = latLngBounds.build()
                // Moves the camera without animation to fit every marker, with 250 pixels of
                // padding.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250))
            }
        }
    }

    /**
     * Slides the search and refresh buttons and their labels upward by two different distances and
     * shows the labels. isFABOpen tells the fabOpcions listener to close the menu on the next tap.
     */
    private fun showFABMenu() {
        isFABOpen = true
        rootView.findViewById<FloatingActionButton>(R.id.fabBuscar).animate()
            .translationY(-resources.getDimension(R.dimen.standard_57))
        rootView.findViewById<TextView>(R.id.lbl_fabBuscar).animate()
            .translationY(-resources.getDimension(R.dimen.standard_57))
        rootView.findViewById<TextView>(R.id.lbl_fabBuscar).visibility = View.VISIBLE
        rootView.findViewById<FloatingActionButton>(R.id.fabActualizar)
            .animate()
            .translationY(-resources.getDimension(R.dimen.standard_105))
        rootView.findViewById<TextView>(R.id.lbl_fabActualizar)
            .animate()
            .translationY(-resources.getDimension(R.dimen.standard_105))
        rootView.findViewById<TextView>(R.id.lbl_fabActualizar).visibility =
            View.VISIBLE
    }

    /**
     * Returns the buttons and labels to their resting position and hides the labels. It is also
     * called after a refresh so the menu does not stay open.
     */
    internal fun closeFABMenu() {
        isFABOpen = false
        rootView.findViewById<FloatingActionButton>(R.id.fabBuscar).animate().translationY(0f)
        rootView.findViewById<TextView>(R.id.lbl_fabBuscar).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.lbl_fabBuscar).animate().translationY(0f)
        rootView.findViewById<FloatingActionButton>(R.id.fabActualizar).animate().translationY(0f)
        rootView.findViewById<TextView>(R.id.lbl_fabActualizar).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.lbl_fabActualizar).animate().translationY(0f)
    }
}
