/*
 * Keeps estacion_fav in a private preferences file; reads give -1 if nothing was saved, and writes
 * use apply.
 */
package assenti.com.remeni.App

import android.content.Context

class MySharedPreferences(context: Context) {

    private val fileName = "mis_preferencias"
    private val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    var estacion_fav: Long
        get() = prefs.getLong("estacion_favorita", -1)
        set(value) = prefs.edit().putLong("estacion_favorita", value).apply()
}
