/*
 * Lets the user choose a favourite station before reaching the dashboard. On create it shows a
 * progress dialog, asks for location permissions and, when online, fetches the station list
 * asynchronously into the spinner through SpinnerEstacion. Picking a row copies its station id
 * into estacion_id. The select button saves that id only when it is non-zero, the skip button
 * saves 0, and both then replace the task with DashboardActivity.
 */
package assenti.com.remeni.Activities

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import assenti.com.remeni.Adapters.SpinnerEstacion
import assenti.com.remeni.App.app_key
import assenti.com.remeni.App.preferences
import assenti.com.remeni.App.services
import assenti.com.remeni.Models.Estacion
import assenti.com.remeni.R
import assenti.com.remeni.Util.alertDialog
import assenti.com.remeni.Util.isOnlineNet
import assenti.com.remeni.Util.loadByDreawable
import assenti.com.remeni.Util.progressDialog
import assenti.com.remeni.Util.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectActivity : AppCompatActivity() {

    /**
     * Created in onCreate before obtenerEstaciones shows it; both network callbacks dismiss this
     * same instance.
     */
    lateinit var progress: ProgressDialog
    /**
     * Station picked in the spinner; 0 means nothing picked yet, which the select button refuses.
     */
    private var estacion_id:Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        var view = findViewById<ImageView>(R.id.select_ivLogo)
        view.loadByDreawable(R.drawable.logo)
        progress = progressDialog(R.string.com_title_desc,R.string.com_msj_desc,false)
        permisos()
        // Offline, no request is sent and the spinner gets no adapter, so estacion_id stays 0.
        if(isOnlineNet()) {
            obtenerEstaciones()
        } else {
            alertDialog(R.string.com_title_atencion,R.string.com_msj_NoConInt)!!.show()

        }
        findViewById<Spinner>(R.id.select_sp_estaciones).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // The id comes from the row's id TextView, not the id argument, which
                // SpinnerEstacion sets to the row position; the third row passes id 2, but its
                // TextView holds that station's own id.
                estacion_id = view.findViewById<TextView>(R.id.spinner_estacion_id)!!.text.toString().toLong()
            }

        }
        findViewById<Button>(R.id.select_btn_selecciona).setOnClickListener {
            // A zero id shows a toast instead, so this button never stores 0 as the favourite.
            if(estacion_id != 0L) {
                preferences.estacion_fav = estacion_id
                // Open the dashboard as a fresh task, clearing this screen from the back stack
                startActivity(Intent(this, DashboardActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
            }else {
                toast(R.string.select_info_seleccione_estacion)
            }

        }
        findViewById<Button>(R.id.select_btn_omitir).setOnClickListener {
            // Stores the same 0 that the select button treats as no station.
            preferences.estacion_fav = 0
            startActivity(Intent(this, DashboardActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }
    private fun obtenerEstaciones() {
        // Shown before enqueue and dismissed in both onFailure and onResponse, so the dialog
        // closes on success or failure.
        progress.show()

        try {

            services.getEstaciones(app_key).enqueue(object : Callback<List<Estacion>>{
                override fun onFailure(call: Call<List<Estacion>>?, t: Throwable?) {

                    progress.dismiss()
                }
                override fun onResponse(call: Call<List<Estacion>>?, response: Response<List<Estacion>>?) {

                    // A null response or body leaves the spinner unchanged, but the dialog is
                    // still dismissed below.
                    var estaciones = response?.body()
                    if (estaciones != null){
                        findViewById<Spinner>(R.id.select_sp_estaciones).adapter = SpinnerEstacion(this@SelectActivity,R.layout.spinner_estaciones,estaciones)
                    }
                    progress.dismiss()
                }

            })

        }catch (e:Exception) {

            Log.e("Error","Error al obtener las estaciones | SelectActivity |")
        }
    }

    private fun permisos(){
        // Runtime permission requests exist only from API 23 (M); older versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permisos = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION ,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            )
            var permiso_gps = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
            var permiso_network = ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)
            // Only the two location permissions are checked, but if either is missing, all three
            // in the array are requested together under code 100.
            if (permiso_gps != PackageManager.PERMISSION_GRANTED || permiso_network != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(permisos,100)
            }
        }
    }
}
