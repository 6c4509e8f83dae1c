/*
 * Fills the inner contents of a Google Maps marker's info window by splitting the marker title on
 * "&" into station, rain, maximum and minimum temperature, and last record. getInfoWindow returns
 * null, so the map keeps its default frame and asks getInfoContents for the inside.
 */
package assenti.com.remeni.Util

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import assenti.com.remeni.R

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

open class EstacionesCustomInfoWindowsAdapter(private var inflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {
    private  val TAG = "EstacionesCustomInfoWindowsAdapter"

    override fun getInfoWindow(m: Marker?): View? {
        return null
    }

    override fun getInfoContents(m: Marker): View {
        // Getting view from the layout file infowindow_layout
        val v = inflater.inflate( R.layout.infowindow_layout, null)

        val info = m.title

        // Separar estación, lluvia, temperatura máxima, mínima y último registro

        val array = info.split("&")

        // The title needs at least five parts, or the indexing throws; extra parts are ignored.
        // For example, "Centro&12.5&30&18&10:00" shows rain as "12.5 mm".
        v.findViewById<TextView>(R.id.info_window_estacion).text = array[0]

        v.findViewById<TextView>(R.id.info_window_ll).text = array[1] + " mm"

        v.findViewById<TextView>(R.id.info_window_tmax).text =  array[2]

        v.findViewById<TextView>(R.id.info_window_tmin).text =  array[3]

        v.findViewById<TextView>(R.id.info_window_ultimo).text =  array[4]

        return v
    }
}
