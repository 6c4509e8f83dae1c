/*
 * Checks where SplashActivity leads: a favourite of -1 leads to SelectActivity and 0 to the
 * dashboard, with the progress bar full by then. It also checks that the device is subscribed to
 * the alertas interest.
 */
package assenti.com.remeni

import android.widget.ProgressBar
import assenti.com.remeni.Activities.DashboardActivity
import assenti.com.remeni.Activities.SelectActivity
import assenti.com.remeni.App.preferences
import assenti.com.remeni.Splash.SplashActivity
import com.pusher.pushnotifications.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Start and alerts: the launcher's two routes, and MyApp's subscription. */
class SplashTest : RemeniTest() {

    private fun arrancar(favorita: Long): String {
        preferences.estacion_fav = favorita
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val siguiente = splash.siguiente()
        // By the time the next activity has started, the bar must have reached 100.
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.splash_pbLoad).progress)
        return siguiente.component!!.className
    }

    @Test
    fun sinFavoritaEligeEstacionYConFavoritaAbreElTablero() {
        assertEquals(SelectActivity::class.java.name, arrancar(-1))
        assertEquals(DashboardActivity::class.java.name, arrancar(0))
    }

    @Test
    fun laAppSeSuscribeALasAlertas() {
        // The interests are read back from the push library as the app left them at start.
        assertTrue("alertas" in PushNotifications.getDeviceInterests())
    }
}
