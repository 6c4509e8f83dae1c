/*
 * Binds EstacionConDato items to list rows, recycling rows through an EstacionConDatoViewHolder
 * kept in each view's tag, and supports text filtering. The constructor's list is kept in
 * arrayList as the full set, while datos holds what is currently shown. filter rebuilds datos from
 * arrayList and then notifies the view.
 */
package assenti.com.remeni.Adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import assenti.com.remeni.Models.EstacionConDato
import assenti.com.remeni.Util.inflate
import java.util.Locale

class EstacionAdapter(val context: Context,val layout:Int,var datos:List<EstacionConDato> ,var tipo_dato:Int):BaseAdapter() {
    /**
     * The full unfiltered list, set once in init; filter reads it but never changes it.
     */
    var arrayList: List<EstacionConDato>


    override fun getItem(i: Int): Any = datos[i]

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getCount(): Int = datos.size

    override fun getView(p0: Int, convertView: View?, parent: ViewGroup?): View {
        val vh:EstacionConDatoViewHolder
        var vista = convertView
        if(vista == null){
            var v = parent!!.inflate(layout)
            vh = EstacionConDatoViewHolder(v)
            v.tag = vh
            vista = v
        } else {
            vh = vista.tag as EstacionConDatoViewHolder
        }
        vh.id.text = "${datos[p0].id}"
        vh.id.visibility = View.GONE
        vh.nombre.text = "${datos[p0].nombre}"
        vh.departamento.text = "${datos[p0].departamento}"
        // tipo_dato 3 shows ultimo_dato alone; any other value puts a label in front of it.
        if(tipo_dato == 3) {
            vh.ultimo_dato.text = "${datos[p0].ultimo_dato}"
        } else {
            vh.ultimo_dato.text = "Último dato: ${datos[p0].ultimo_dato}"
        }
        vh.ll.text = "${datos[p0].ultimo_ll} mm"
        vh.tmax.text = "${datos[p0].ultimo_max}"
        vh.tmin.text = "${datos[p0].ultimo_min}"

        return vista
    }
    /**
     * Case-insensitive substring match on nombre or departamento: "san" keeps a station named "San
     * José" and one whose departamento is "Santa Ana". Empty text restores the full list.
     */
    fun filter(text: String) {
        val textnew = text.toLowerCase(Locale.getDefault())
        datos = emptyList()
        if (text.isEmpty()) {
            datos = arrayList
        } else {
            for (da in arrayList) {
                if (da.nombre!!.toLowerCase(Locale.getDefault()).contains(textnew) || da.departamento!!.toLowerCase(Locale.getDefault())
                                .contains(textnew)) {
                    datos = datos + listOf(da)
                }
            }
        }
        notifyDataSetChanged()
    }
    init {
        arrayList = datos
    }


}
