/*
 * Shows a splash screen with a logo and a progress bar that a background thread fills from 0 to
 * 100 in steps of one, sleeping 15 ms per step (about 1.5 s in all). It then opens the station
 * selection screen or the dashboard, depending on whether preferences hold a favourite station.
 * The thread touches the bar only through a Handler created on the main thread, because views must
 * be changed there.
 */
package assenti.com.remeni.Splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import assenti.com.remeni.Activities.DashboardActivity
import assenti.com.remeni.Activities.SelectActivity
import assenti.com.remeni.App.preferences
import assenti.com.remeni.R
import assenti.com.remeni.Util.loadByDreawable

class SplashActivity : AppCompatActivity() {

    var progressStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Cargar logo
        val iv: ImageView = findViewById(R.id.splash_ivLogo)
        iv.loadByDreawable(R.drawable.logo)

        // Cargar progressBar
        val handler = Handler()

        Thread(Runnable {
            // Stops early if the activity is finishing; progressStatus then stays below 100, so no
            // screen is opened.
            while (progressStatus < 100 && !isFinishing) {
                progressStatus += 1

                try {
                    // An interruption is only printed; the loop keeps counting.
                    Thread.sleep(15)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // The posted block reads progressStatus when it runs, so the bar may show a later
                // value than this step.
                handler.post{
                    val progressBar: ProgressBar = findViewById(R.id.splash_pbLoad)
                    progressBar.setProgress(progressStatus)
                }
            }

            if (progressStatus == 100) {

                // -1 means no favourite station is saved, so the user must pick one first.
                if (preferences.estacion_fav == -1L) {
                    startActivity(Intent(this, SelectActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK drops the splash from the back stack.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                } else {
                    startActivity(Intent(this, DashboardActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                }

            }

        }).start()

    }
}
