/*
 * Extension helpers for activities, fragments, views, calendars, strings and numbers, grouped by
 * receiver type, covering toasts, dialogs, navigation, connectivity checks, keyboard hiding,
 * Picasso image loading and date or number formatting. Each function is standalone and keeps no
 * shared state. The Fragment variants repeat the Activity ones through the fragment's context or
 * host activity.
 */
package assenti.com.remeni.Util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import assenti.com.remeni.R
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/* Metodos de Activitys */

//Toast
fun Activity.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Activity.toast(message: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}



/**
 * When center is true the toast is placed in the middle of the screen with no offset; otherwise it
 * keeps the system's default position.
 */
fun Activity.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT, center:Boolean) {
    val toast = Toast.makeText(this, message, duration)
    if(center)
        toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}






/* Metodos de navegacion de activity */
inline fun <reified T : Activity> Activity.goToActivity(init: Intent.() -> Unit = {}) {
    // Builds an explicit intent for T and runs init on it before starting, so callers can add
    // extras or flags, for example goToActivity<Foo> { putExtra("id", 1) }.
    val intent = Intent(this, T::class.java)
    intent.init()
    startActivity(intent)
}

////ALERT DIALOGS
fun Activity.adWarningOut( titulo : CharSequence , mensaje : CharSequence ) {
    // The dialog cannot be dismissed by back or by tapping outside, and the message goes through
    // Html.fromHtml so markup in mensaje is rendered. Only "Si" leaves the screen, by calling
    // onBackPressed.
    AlertDialog.Builder(this)
        .setTitle(titulo).setCancelable(false).setMessage(Html.fromHtml(mensaje.toString()))
        .setPositiveButton("Si") { dialog, which -> onBackPressed() }
        .setNegativeButton("Cancelar", null).show()
}

////////INTERNET
fun Activity.isOnlineNet(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE)
    // Returns false when the service is not a ConnectivityManager, when there is no active
    // network, or when that network is not connected.
    return cm is ConnectivityManager && cm.activeNetworkInfo?.isConnected ?: false
}

fun Activity.hideKeyboard() {
    // Only a focused view can supply the window token needed to close the keyboard, so nothing is
    // closed when no view has focus.
    getCurrentFocus()?.let { view ->
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
    // Forzar a ocultar el teclado cuando el activity se muestra
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
}

/**
 * Returns the dialog without showing it, so the caller must call show() and later dismiss it.
 */
fun Activity.progressDialog(titulo: Int, mensaje: Int, cancelable: Boolean) = ProgressDialog(this).apply {
    setTitle(titulo)
    setMessage(getString(mensaje))
    setCancelable(cancelable)
}


/**
 * Returns the builder rather than a dialog, so the caller still has to call show().
 */
fun Activity.alertDialog(titulo: Int, mensaje: Int) = AlertDialog.Builder(this).setTitle(titulo)
        .setMessage(mensaje).setPositiveButton("Ok", null)



//Cargar imagenes con piccaso
fun ImageView.loadByUrl(url: String) {
    // fit() waits for the view's measured size and scales the image to it; img_load shows while
    // loading and img_error if the load fails.
    Picasso.get().load(url)
        .placeholder(R.drawable.img_load)
        .error(R.drawable.img_error)
        .fit()
        .into(this)
}

fun ImageView.loadByDreawable(ele: Int) {
    Picasso.get().load(ele).fit().into(this)
}
fun ImageView.loadByDreawableIcon(ele: Int) {
    // Scales the drawable so it covers 50 by 50 pixels and crops the overflow around the center.
    Picasso.get().load(ele)
        .resize(50,50).centerCrop()
        .into(this)
}














/* Metodos de un Fragmet */
//Toast
fun Fragment.toast(message: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}

fun Fragment.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}

fun Fragment.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT, center:Boolean) {
    val toast = Toast.makeText(context, message, duration)
    if(center)
        toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun Fragment.toast(message: Int, duration: Int = Toast.LENGTH_SHORT, center:Boolean) {
    val toast = Toast.makeText(context, message, duration)
    if(center)
        toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}






//PrograsDialog
fun Fragment.progressDialog(titulo: Int, mensaje: Int, cancelable: Boolean) = ProgressDialog(activity).apply {
    setTitle(titulo)
    setMessage(getString(mensaje))
    setCancelable(cancelable)
}

/**
 * Gives a dialog with no title or message, which the caller sets before showing it.
 */
fun Fragment.pDsonTitle( cancelable: Boolean = false) = ProgressDialog(activity).apply {
    setCancelable(cancelable)
}

/**
 * The !! throws if the fragment is not attached to an activity.
 */
fun Fragment.alertDialog(titulo: Int, mensaje: Int) = AlertDialog.Builder(activity!!).setTitle(titulo)
    .setMessage(mensaje).setPositiveButton("Ok", null)

////////INTERNET FRAGMENTS
fun Fragment.isOnlineNet(): Boolean {
    // The !! throws when the fragment has no context, so call this only while the fragment is
    // attached.
    val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE)
    return cm is ConnectivityManager && cm.activeNetworkInfo?.isConnected ?: false
}

fun Fragment.hideKeyboard() {
    activity!!.getCurrentFocus()?.let { view ->
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
    // Forzar a ocultar el teclado cuando el activity se muestra
    activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
}
/* Metodos de navegacion de fragmets */
inline fun <reified T : Activity> Fragment.goToActivity(init: Intent.() -> Unit = {}) {
    val intent = Intent(context, T::class.java)
    intent.init()
    startActivity(intent)
}






/* ViewGroup */
/**
 * Retorna la vista inflada
 */
fun ViewGroup.inflate(layoutId: Int): View {
    // attachToRoot is false, so the parent only supplies layout parameters and the caller must add
    // the view itself, as adapters expect.
    return LayoutInflater.from(context).inflate(layoutId, this, false)!!
}








/* Calendar */
fun Calendar.fechaSiemple(): String = SimpleDateFormat("yyyy-MM-dd").format(this.getTime())

fun Calendar.fechaHoraSiemple(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.getTime())

fun Calendar.sumarRestarDiasFecha(dias: Int): String{
    // Changes the receiver calendar itself, and add() rolls over month and year, so adding 1 to
    // the last day of a month gives the first day of the next.
    this.add(Calendar.DAY_OF_YEAR,dias)
    return SimpleDateFormat("yyyy-MM-dd").format(this.time)
}

fun Calendar.nombreDiaActual(): String{
    val locale = Locale("es", "MX")
    // Formats the full day name in the es-MX locale and passes it through ucFirst, turning "lunes"
    // into "Lunes".
    return SimpleDateFormat("EEEE",locale).format(this.time).toString().ucFirst()
}

fun Calendar.fechaCompleta(): String{
    val locale = Locale("es", "MX")
    // Text in single quotes is literal, so the result is the day, "de", the Spanish month name,
    // "de" and the year.
    return SimpleDateFormat("dd 'de' MMMM 'de' yyyy",locale).format(this.time)
}


/* Strings */
fun String.ucFirst(): String {
    // Only the first character is upper-cased, so "abc" becomes "Abc"; an empty string is returned
    // unchanged.
    return if (isEmpty()) this else StringBuilder().append(substring(0, 1).toUpperCase()).append(substring(1)).toString()
}




/* Metodos de Fromatos */
public fun Double.format(digits: Int) = java.lang.String.format("%.${digits}f", this)
/**
 * digits sets the decimals, so 3.14159f.format(2) gives "3.14"; with no locale given, the decimal
 * separator follows the device's default locale.
 */
public fun Float.format(digits: Int) = java.lang.String.format("%.${digits}f", this)



/* Fecha */
public fun Date.fechaHoraSimple() : String{
    // Uses the same pattern as Calendar.fechaHoraSiemple, but takes a Date directly.
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this)
}
