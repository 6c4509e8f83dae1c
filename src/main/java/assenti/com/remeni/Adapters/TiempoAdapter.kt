/*
 * Adapts a list of Tiempo to rows showing each item's id and nombre. It inflates a row only when
 * no convertView is offered and otherwise reuses the TiempoViewHolder stored in its tag.
 */
package assenti.com.remeni.Adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import assenti.com.remeni.Models.Tiempo
import assenti.com.remeni.Util.inflate

class TiempoAdapter(val context: Context,val layout:Int,var datos:List<Tiempo>):BaseAdapter(){

    override fun getItem(p0: Int): Any = datos[p0]

    override fun getItemId(p0: Int): Long = p0.toLong()

    override fun getCount(): Int = datos.size

    override fun getView(p0: Int, convertView: View?, parent: ViewGroup?): View {
        val vh: TiempoViewHolder
        var vista = convertView
        if(vista == null){
            var v = parent!!.inflate(layout)
            vh = TiempoViewHolder(v)
            v.tag = vh
            vista = v
        } else {
            // The cast assumes every recycled view was inflated by this adapter.
            vh = vista.tag as TiempoViewHolder
        }
        vh.id.text = "${datos[p0].id}"
        vh.nombre.text = "${datos[p0].nombre}"
        return vista
    }


}
