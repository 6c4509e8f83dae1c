package assenti.com.remeni

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import java.time.Duration
import androidx.fragment.app.Fragment
import assenti.com.remeni.Activities.DashboardActivity
import assenti.com.remeni.App.preferences
import assenti.com.remeni.App.retrofit
import okhttp3.OkHttpClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.squareup.picasso.PicassoProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Runs the app under Robolectric against the API stand-in, started once for the whole run. */
@RunWith(RobolectricTestRunner::class)
abstract class RemeniTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun apiStandIn() {
            // Set means a server is already up, so only the first test class in the JVM starts
            // one.
            if (System.getProperty("remeni.base_url") == null) {
                val java = System.getProperty("java.home") + "/bin/java"
                // Port 0 lets the server take any free port. The path is relative, so tests must
                // run from the project root.
                val server = ProcessBuilder(java, "stubs/api/RemeniServer.java", "0").redirectErrorStream(true).start()
                // Stops the server when the JVM exits, so it doesn't outlive the run.
                Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
                // Blocks until the server prints its address, which it does only after it is
                // listening.
                val linea = server.inputStream.bufferedReader().readLine()
                System.setProperty("remeni.base_url", linea.substringAfter(" on "))
            }
        }
    }

    /** Android creates the manifest's providers at start; Robolectric leaves Picasso's to the test. */
    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "assenti.com.remeni.com.squareup.picasso")
    }

    /** Answers still on the way would reach the next test's looper: let them arrive in this one. */
    @After
    fun sinLlamadasPendientes() {
        // Waits for OkHttp's running calls, then idles so their callbacks run in this test.
        val cliente = retrofit!!.callFactory() as OkHttpClient
        esperar { cliente.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper, where Retrofit answers, until [valor] gives something. */
    fun <T> esperar(valor: () -> T?): T {
        // Up to 300 tries, each moving the looper clock 20 ms and sleeping 20 ms real, about 6 s
        // before failing.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // false counts as not yet, so Boolean conditions work; any other non-null value is
            // returned.
            valor()?.let { if (it != false) return it }
            Thread.sleep(20)
        }
        fail("no llegó la respuesta")
        // fail always throws; this line only satisfies the return type.
        throw IllegalStateException()
    }

    private var red: NetworkInfo? = null

    fun sinRed(sin: Boolean = true) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Keeps the first real network info, so sinRed(false) can restore it after sinRed().
        red = red ?: cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (sin) null else red)
    }

    /** Clicks a view whose listener runs through the main looper, as a dialog's buttons do. */
    fun clic(boton: View) {
        boton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dashboard(favorita: Long, tab: Int = R.id.nav_inicio): DashboardActivity {
        preferences.estacion_fav = favorita
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        // Runs the tab switch posted to the main looper before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Throws if no fragment is in contenedor yet.
     */
    fun DashboardActivity.fragment(): Fragment = supportFragmentManager.findFragmentById(R.id.contenedor)!!

    /** The stand-in map of a map fragment, once the fragment has put [n] markers on it. */
    fun mapa(fragment: Fragment, id: Int, n: Int): GoogleMap {
        val map = (fragment.childFragmentManager.findFragmentById(id) as SupportMapFragment).map
        esperar { map.markers.size == n }
        return map
    }

    /** Picks a day in the data card's date picker (month from 0). */
    fun Activity.elegirDia(ano: Int, mes: Int, dia: Int) {
        findViewById<Button>(R.id.btnSelectDia).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month counts from 0, as in DatePicker.
        picker.updateDate(ano, mes, dia)
        clic(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
    }

    /** Taps the card's star and accepts: the favourite, and the star's drawable, after. */
    fun Activity.estrella(): Pair<Long, Int> {
        val estrella = findViewById<ImageView>(R.id.iv_est_fav)
        estrella.performClick()
        clic(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        return preferences.estacion_fav to shadowOf(estrella.drawable).createdFromResId
    }

    fun Activity.texto(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Waits until the activity has started another one.
     */
    fun Activity.siguiente(): Intent = esperar { shadowOf(this).nextStartedActivity }
}
