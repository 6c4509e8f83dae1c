/*
 * Opens DatosActivity directly for station 2 and walks its card through the last hour, a picked
 * day, a month and back to the last hour, then taps the star twice. Each request answers
 * asynchronously, so every step waits on the date line that the answer writes.
 */
package assenti.com.remeni

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import assenti.com.remeni.Activities.DatosActivity
import assenti.com.remeni.App.preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The detail card of the station that DatosActivity was opened with. */
class DatosTest : RemeniTest() {

    @Test
    fun fichaDeLaEstacionPorHoraDiaYMesYSuEstrella() {
        // A favourite of 0 does not match station 2, so the star starts empty.
        preferences.estacion_fav = 0
        val intent = Intent(RuntimeEnvironment.getApplication(), DatosActivity::class.java)
            .putExtra("estacion_id", 2L).putExtra("estacion_name", "León")
        val activity = Robolectric.buildActivity(DatosActivity::class.java, intent).setup().get()
        assertEquals("León", activity.title)
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos del 2019-10-02 14:00" }
        assertEquals("León", activity.texto(R.id.val_ed_est_name))

        // The month argument is zero-based, so 8 is the ninth month.
        activity.elegirDia(2019, 8, 13)
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos del 2019-09-13" }
        assertEquals("28.5 °C", activity.texto(R.id.val_ed_tmax))

        activity.findViewById<Button>(R.id.btnSelectMes).performClick()
        // Waits for the activity's mes field to hold 9 before confirming the month dialog held in
        // alertDialog.
        esperar { activity.mes == 9L }
        activity.alertDialog.findViewById<Button>(R.id.btn_selmes).performClick()
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos de 9/2019" }

        // The last-hour button sets tipo_dato back to 1 and clears fecha.
        activity.findViewById<Button>(R.id.btnUH).performClick()
        esperar { activity.texto(R.id.val_ed_fecha) == "Datos del 2019-10-02 14:00" }

        // The star sets, then clears, this station as favourite
        val estrella = activity.findViewById<ImageView>(R.id.iv_est_fav)
        assertEquals(R.drawable.ic_star_vacia, shadowOf(estrella.drawable).createdFromResId)
        assertEquals(2L to R.drawable.ic_star_llena, activity.estrella())
        assertEquals(0L to R.drawable.ic_star_vacia, activity.estrella())
    }
}
