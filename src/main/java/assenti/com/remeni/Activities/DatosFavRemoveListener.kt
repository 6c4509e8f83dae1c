/*
 * Handles the Sí button of the remove-favorite dialog: it clears the stored favorite, shows the
 * empty star icon on the data card and shows a toast.
 */
package assenti.com.remeni.Activities

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import assenti.com.remeni.App.preferences
import assenti.com.remeni.R
import assenti.com.remeni.Util.toast

class DatosFavRemoveListener(val listener : DatosFavClickListener) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // Writing 0 is what DatosFavClickListener reads as having no favorite.
        preferences.estacion_fav = 0L
        listener.activity.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(R.id.iv_est_fav).setImageDrawable(listener.activity.getDrawable(
            R.drawable.ic_star_vacia
        ))
        listener.activity.toast("Estación desactivada como favorita")
    }
}
