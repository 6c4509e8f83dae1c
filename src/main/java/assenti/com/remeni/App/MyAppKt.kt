@file:JvmName("MyAppKt")

package assenti.com.remeni.App

import retrofit2.Retrofit

internal const val BASE_URL = "https://servidor.example/api/aplicacion/"

var app_key: String = "YOUR_APP_KEY"

internal var retrofit: Retrofit? = null

val services: AppServices by lazy { MyApp.service!! }

val preferences: MySharedPreferences by lazy { MyApp.prefs!! }
