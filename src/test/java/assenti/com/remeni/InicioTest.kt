/*
 * Checks the Inicio card in the dashboard. With favourite 1 it shows the latest hour, then a month
 * after the dialog's year and month checks, then a picked day, then the info dialog. With no
 * favourite it shows Muy Muy, and the star makes that station the favourite and then clears it.
 * The fragment's ano and mes fields are read and set directly to reach each check of the month
 * dialog.
 */
package assenti.com.remeni

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.Button
import android.widget.Spinner
import assenti.com.remeni.Fragments.InicioFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Inicio card. */
class InicioTest : RemeniTest() {

    /** The star's dialog: the latest one shown, but for the progress dialog that its answer opens. */
    private fun mensaje() =
        shadowOf(ShadowDialog.getShownDialogs().last { it !is ProgressDialog } as AlertDialog).message.toString()

    @Test
    fun fichaDeLaFavoritaUltimaHoraYMes() {
        val activity = dashboard(1)
        esperar { activity.texto(R.id.val_ed_est_name) == "Managua" }
        assertEquals("Datos del 2019-10-02 14:00", activity.texto(R.id.val_ed_fecha))
        assertEquals("23.5 °C", activity.texto(R.id.val_ed_tp))
        assertEquals("Este", activity.texto(R.id.val_ed_dv))

        // Month: the dialog checks a year, then a month, before asking
        activity.findViewById<Button>(R.id.btnSelectMes).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val fragment = activity.fragment() as InicioFragment
        // Confirming before any year has loaded only shows a toast.
        dialog.findViewById<Button>(R.id.btn_selmes).performClick()
        assertEquals("Debe seleccionar un año", ShadowToast.getTextOfLatestToast())
        // mes and ano are filled once the year and month answers arrive, and the month spinner
        // then holds 2 entries.
        esperar { fragment.mes == 9L }
        assertEquals(2019L, fragment.ano)
        assertEquals(2, dialog.findViewById<Spinner>(R.id.sp_selmes_mes).adapter.count)
        // With mes back at 0, the dialog asks for a month instead of loading data.
        fragment.mes = 0
        dialog.findViewById<Button>(R.id.btn_selmes).performClick()
        assertEquals("Debe seleccionar un mes", ShadowToast.getTextOfLatestToast())
        fragment.mes = 9
        dialog.findViewById<Button>(R.id.btn_selmes).performClick()
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos de 9/2019" }
        assertEquals("15.0 mm", activity.texto(R.id.val_ed_precip))

        // Month 8 is zero-based, so it is the ninth month.
        activity.elegirDia(2019, 8, 12)
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos del 2019-09-12" }

        activity.findViewById<Button>(R.id.btnUH).performClick()
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos del 2019-10-02 14:00" }

        // The info dialog's close icon must dismiss it.
        shadowOf(activity).clickMenuItem(R.id.menu_info)
        val info = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(info.isShowing)
        info.findViewById<View>(R.id.ivCloseDialogADInfo).performClick()
        assertTrue(!info.isShowing)
    }

    @Test
    fun sinFavoritaLaMasCercanaYLaEstrellaLaFijaYLaQuita() {
        val activity = dashboard(0)
        // Favourite 0 still fills the card, here with Muy Muy; the star saves its id 3 and then
        // clears the favourite to 0.
        esperar { activity.texto(R.id.val_ed_est_name) == "Muy Muy" }
        assertEquals(3L to R.drawable.ic_star_llena, activity.estrella())
        assertEquals("¿Desea activar la estacion: Muy Muy como favorita?", mensaje())
        assertEquals(0L to R.drawable.ic_star_vacia, activity.estrella())
        assertEquals("¿Desea desactivar la estacion: Muy Muy como favorita?", mensaje())
    }
}
