/*
 * Opens a non-cancelable confirmation dialog for the activity's station. Its Sí button hands the
 * change to DatosFavRemoveListener when the station is already the favorite, or to
 * DatosFavAddListener otherwise, and Cancelar only closes the dialog.
 */
package assenti.com.remeni.Activities

import android.app.AlertDialog
import android.text.Html
import android.view.View
import assenti.com.remeni.App.preferences

class DatosFavClickListener(val activity : DatosActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A value of 0 stands for no favorite. With favorite 5 and station 5 the removal dialog
        // appears, but with favorite 0 and station 0 the add dialog is shown instead.
        if (preferences.estacion_fav == activity.estacion_id && preferences.estacion_fav != 0L) {
            AlertDialog.Builder(activity)
                .setTitle("¿Estación favorita?")
                .setCancelable(false)
                .setMessage(Html.fromHtml("¿Desea desactivar la estacion: ${activity.estacion_name} como favorita?"))
                .setPositiveButton(
                    "Sí",
                    DatosFavRemoveListener(this)
                )
                .setNegativeButton("Cancelar", null)
                .show()
        }else{
            AlertDialog.Builder(activity)
                .setTitle("¿Estación favorita?")
                .setCancelable(false)
                .setMessage(Html.fromHtml("¿Desea activar la estacion: ${activity.estacion_name} como favorita?"))
                .setPositiveButton(
                    "Sí",
                    DatosFavAddListener(this)
                )
                .setNegativeButton("Cancelar", null)
                .show()
        }
    }
}
