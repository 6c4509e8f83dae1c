/*
 * Shows a hybrid map centred on fixed coordinates and, when the device is online, asks the server
 * for the station list. onCreateView inflates the layout and builds the progress dialog before
 * obtenerInformacion runs, because that path reads rootView and shows the dialog. The map is
 * configured later, in onMapReady. When offline, a retry button reruns the connectivity check.
 */
package assenti.com.remeni.Fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.Estacion
import assenti.com.remeni.R
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.progressDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DistribucionFragment : Fragment(), OnMapReadyCallback {

    /**
     * This is the initial camera target used by onMapReady, and nothing in this class changes it.
     */
    private var lat = 13.010503
    private var lon = -85.098210
    private var mMap: GoogleMap? = null


    lateinit var rootView: View
    lateinit var progress: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_distribucion, container, false)

        // This must come before obtenerInformacion, because obtenerEstaciones calls
        // progress.show() and an unset lateinit property would throw.
        progress = progressDialog(R.string.com_title_desc, R.string.com_msj_desc, false)
        obtenerInformacion()
        // The layout must hold a SupportMapFragment with id mapDistribucion as a child fragment;
        // otherwise the cast throws.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.mapDistribucion) as SupportMapFragment
        mapFragment.getMapAsync(this)
        return rootView
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val settings = googleMap.uiSettings
        settings.setAllGesturesEnabled(true)
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        // Sets zoom 7 at the fixed point; animateCamera moves the view there smoothly instead of
        // jumping.
        val camera = CameraPosition.Builder()
            .target(LatLng(lat, lon))
            .zoom(7f)
            .build()
        mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(camera))

    }

    private fun obtenerInformacion() {
        if (isOnlineNet()) {
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.GONE
            rootView.findViewById<View>(R.id.distribucion_map).visibility = View.VISIBLE
            obtenerEstaciones()
        } else {
            rootView.findViewById<View>(R.id.no_conexion).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.distribucion_map).visibility = View.GONE
            // The button calls obtenerInformacion again, so a retry made once online swaps the
            // views and starts the request.
            rootView.findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener { obtenerInformacion() }
        }
    }

    private fun obtenerEstaciones() {
        progress.show()

        // The try covers only building and enqueueing the call; the callbacks run later, and
        // exceptions thrown inside them are not caught here.
        try {
            services.getEstaciones(app_key)
                .enqueue(object : Callback<List<Estacion>> {

                    // Both callbacks dismiss the dialog, so it closes whether the request fails or
                    // gets an answer.
                    override fun onFailure(call: Call<List<Estacion>>, t: Throwable) {
                        progress.dismiss()
                    }

                    override fun onResponse(
                        call: Call<List<Estacion>>,
                        response: Response<List<Estacion>>?
                    ) {

                        if (response != null) {
                            val estaciones = response.body()
                        }

                        progress.dismiss()

                    }

                })
        }catch (e: Exception){
            Log.e("Error", "Error al obtener las estaciones | SelectActivity |")
        }

    }

}
