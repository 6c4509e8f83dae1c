/*
 * Shows a hybrid map centred on a fixed point, with one marker per item fetched from the remote
 * service using the app key, labelled with its level. onCreateView starts two independent tasks:
 * getMapAsync, whose callback stores the map, and the network request, whose response stores the
 * list. Both callbacks end in generaMapa, so the markers appear whichever task finishes last.
 */
package assenti.com.remeni.Fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.DatosModelo
import assenti.com.remeni.R
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.progressDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Nivel del modelo de cada estación sobre el mapa
 */
class ModelosFragment : Fragment(), OnMapReadyCallback {

    /**
     * Initial camera target used at zoom 7 by onMapReady.
     */
    private var lat = 13.010503
    private var lon = -85.098210
    private var mMap: GoogleMap? = null
    /**
     * Stays null until a response arrives, and is null after an unsuccessful response because
     * Retrofit then gives no body.
     */
    private var modelos: List<DatosModelo>? = null

    lateinit var rootView: View
    lateinit var progress: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_distribucion, container, false)

        // Must exist before obtenerInformacion runs, since that method shows the dialog and both
        // callbacks dismiss it.
        progress = progressDialog(R.string.com_title_desc, R.string.com_msj_desc, false)
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.mapDistribucion) as SupportMapFragment
        mapFragment.getMapAsync(this)
        obtenerInformacion()
        return rootView
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.uiSettings.setAllGesturesEnabled(true)
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        val camera = CameraPosition.Builder().target(LatLng(lat, lon)).zoom(7f).build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera))
        generaMapa()
    }

    private fun obtenerInformacion() {
        val online = isOnlineNet()
        rootView.findViewById<View>(R.id.no_conexion).visibility = if (online) View.GONE else View.VISIBLE
        rootView.findViewById<View>(R.id.distribucion_map).visibility = if (online) View.VISIBLE else View.GONE
        if (!online) {
            // Retrying re-runs the whole check, so once online the views swap back and the request
            // is sent.
            rootView.findViewById<Button>(R.id.btn_sin_net_act).setOnClickListener { obtenerInformacion() }
            return
        }

        progress.show()
        services.getModelos(app_key).enqueue(object : Callback<List<DatosModelo>> {
            // Only the dialog closes here; modelos keeps its previous value and the map is not
            // redrawn.
            override fun onFailure(call: Call<List<DatosModelo>>, t: Throwable) {
                progress.dismiss()
            }

            override fun onResponse(call: Call<List<DatosModelo>>, response: Response<List<DatosModelo>>) {
                modelos = response.body()
                generaMapa()
                progress.dismiss()
            }
        })
    }

    /**
     * Un marcador por estación con su nivel, cuando el mapa y los datos están listos
     */
    private fun generaMapa() {
        // Returns while the map is not ready; if the map is ready before the data, it clears and
        // draws nothing.
        val map = mMap ?: return
        // Clearing first keeps a second call, such as after a retry, from doubling the markers.
        map.clear()
        modelos?.forEach {
            // A null latitud or longitud throws NullPointerException here; a null nivel shows as
            // "Nivel null".
            map.addMarker(
                MarkerOptions().position(LatLng(it.latitud!!, it.longitud!!))
                    .title(it.estacion)
                    .snippet("Nivel ${it.nivel}")
            )
        }
    }
}
