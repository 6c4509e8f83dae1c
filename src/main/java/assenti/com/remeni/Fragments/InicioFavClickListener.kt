/*
 * Asks the user to confirm toggling the station shown by an InicioFragment as the favorite, then
 * writes the choice to preferences.estacion_fav. The click picks the deactivate or activate branch
 * by comparing the stored favorite with fragment.estacion_id. On confirmation, each branch updates
 * preferences first and copies that value back into estacion_id. It then swaps the star icon,
 * shows a toast and calls obtenerInformacion so the fragment reloads with the new state.
 */
package assenti.com.remeni.Fragments

import android.app.AlertDialog
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import assenti.com.remeni.App.preferences
import assenti.com.remeni.R
import assenti.com.remeni.Util.toast

internal class InicioFavClickListener(private val fragment: InicioFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Both tests are needed because deactivation stores 0; a fragment whose estacion_id is
        // also 0 would otherwise match it. For example, fav 0 and estacion_id 0 falls through to
        // the activate branch.
        if (preferences.estacion_fav == fragment.estacion_id && preferences.estacion_fav != 0L) {
            AlertDialog.Builder(fragment.context!!)
                .setTitle("¿Estación favorita?")
                .setCancelable(false)
                .setMessage(Html.fromHtml("¿Desea desactivar la estacion: ${fragment.estacion_name} como favorita?"))
                .setPositiveButton(
                    "Sí"
                ) { dialog, which ->
                    preferences.estacion_fav = 0
                    // estacion_id becomes 0 here, so the next click on this fragment takes the
                    // activate branch.
                    fragment.estacion_id = preferences.estacion_fav
                    fragment.rootView.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(
                        R.id.iv_est_fav
                    ).setImageDrawable(
                        AppCompatResources.getDrawable(
                            fragment.context!!,
                            R.drawable.ic_star_vacia
                        )
                    )
                    fragment.toast("Estación desactivada como favorita")
                    fragment.obtenerInformacion()
                }
                .setNegativeButton("Cancelar", null)
                .show()
        } else {
            AlertDialog.Builder(fragment.context!!)
                .setTitle("¿Estación favorita?")
                .setCancelable(false)
                .setMessage(Html.fromHtml("¿Desea activar la estacion: ${fragment.estacion_name} como favorita?"))
                .setPositiveButton(
                    "Sí"
                ) { dialog, which ->
                    preferences.estacion_fav = fragment.estacion_id_temp
                    // Activation stores estacion_id_temp rather than estacion_id, which is 0 after
                    // a deactivation; estacion_id is then synced to the stored value.
                    fragment.estacion_id = preferences.estacion_fav
                    fragment.rootView.findViewById<View>(R.id.ficha_datos).findViewById<ImageView>(
                        R.id.iv_est_fav
                    ).setImageDrawable(
                        AppCompatResources.getDrawable(
                            fragment.context!!,
                            R.drawable.ic_star_llena
                        )
                    )
                    fragment.toast("Estación activada como favorita")
                    fragment.obtenerInformacion()
                }
                .setNegativeButton("Cancelar", null)
                .show()
        }
    }
}
