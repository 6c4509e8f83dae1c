/*
 * Sets up process-wide objects when the application starts: shared preferences, a Retrofit client
 * for AppServices and push notifications. onCreate fills the companion fields, and the top-level
 * services and preferences properties read them lazily. Reading either of them before onCreate has
 * run throws on the !!.
 */
package assenti.com.remeni.App

import android.app.Application
import com.pusher.pushnotifications.PushNotifications
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal const val BASE_URL = "https://servidor.example/api/aplicacion/"

var app_key: String = "YOUR_APP_KEY"

internal var retrofit: Retrofit? = null

val services: AppServices by lazy { MyApp.service!! }

val preferences: MySharedPreferences by lazy { MyApp.prefs!! }

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        prefs = MySharedPreferences(applicationContext)
        getHttpIntance()
        getPusherInstance()
    }

    fun getHttpIntance(){

        if (retrofit == null) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            // When the remeni.base_url system property is set, it replaces BASE_URL.
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("remeni.base_url") ?: BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        // This runs even when retrofit already exists, so a second call only rebuilds the service
        // proxy.
        service = retrofit!!.create(AppServices::class.java)

    }

    fun getPusherInstance(){

        PushNotifications.start(getApplicationContext(), "YOUR_PUSHER_INSTANCE_ID");
        // Subscribes this device to the alertas interest once the push service has started.
        PushNotifications.addDeviceInterest("alertas");

    }

    companion object {

        var service: AppServices? = null
        var prefs: MySharedPreferences? = null

    }
}
