/*
 * Gathers helpers for map markers and variable lists. Variables come from a string array with ids
 * numbered from one, and the lookups find them by id, giving null when no id matches. Both marker
 * methods choose a text and a colour, then pass them to dibujarMarcador, which lays out an
 * inflated view off-screen and draws it onto a bitmap.
 */
package assenti.com.remeni.Util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import assenti.com.remeni.Models.DatoVariable
import assenti.com.remeni.Models.EstacionConDato
import assenti.com.remeni.Models.Variable
import assenti.com.remeni.R

class Utilerias {

    /**
     * Colour resource for ranges 1 to 8, read at index rango - 1.
     */
    private val colores = intArrayOf(R.color.rango1, R.color.rango2, R.color.rango3, R.color.rango4,
        R.color.rango5, R.color.rango6, R.color.rango7, R.color.rango8)

    /**
     * Las variables de DatoEstacion en su orden (ids 1..14)
     */
    fun generaVariables(context: Context): List<Variable> =
        context.resources.getStringArray(R.array.variables).mapIndexed { i, nombre -> Variable(i + 1L, nombre) }

    /**
     * indexOfFirst gives -1 when no id matches, which becomes null.
     */
    fun getPositionVariables(variables: List<Variable>, id: Long): Int? =
        variables.indexOfFirst { it.id == id }.takeIf { it >= 0 }

    fun getPositionVariablesName(variables: List<Variable>, id: Long): String? =
        variables.firstOrNull { it.id == id }?.nombre

    /**
     * Punto cardinal de una dirección del viento: 8 sectores de 45 grados centrados en el norte (0)
     */
    fun getDireccion(grados: Float?, abreviatura: Boolean = false): String? {
        if (grados == null) return null
        // The double modulo maps any angle into 0 to 360, and adding 22.5 centres each sector on
        // its point. For example, -30 becomes 330, then 352.5 / 45 = 7.8, which truncates to 7,
        // giving "NO".
        val sector = (((grados % 360 + 360) % 360 + 22.5f) / 45).toInt() % 8
        return if (abreviatura) {
            arrayOf("N", "NE", "E", "SE", "S", "SO", "O", "NO")[sector]
        } else {
            arrayOf("Norte", "Noreste", "Este", "Sureste", "Sur", "Suroeste", "Oeste", "Noroeste")[sector]
        }
    }

    /**
     * Label is ultimo_ll followed by " mm", always in the first range colour.
     */
    fun getMarkerBitmapFromViewEst(context: Context, estacion: EstacionConDato): Bitmap =
        dibujarMarcador(context, "${estacion.ultimo_ll} mm", ContextCompat.getColor(context, R.color.rango1))

    fun getMarkerBitmapFromViewVriable(context: Context, dato: DatoVariable, rango: Int?, variable_id: Long): Bitmap {
        // Variable 5 is shown as an abbreviated compass point. A null dato gives a null text,
        // which toString below prints as "null".
        val texto = if (variable_id == 5L) getDireccion(dato.dato, true) else dato.dato?.format(2)
        // A null range, or one outside 1 to 8, uses the neutral colour. For example, rango 3 picks
        // colores[2], which is R.color.rango3.
        val color = if (rango != null && rango in 1..8) colores[rango - 1] else R.color.rango_neutro
        return dibujarMarcador(context, texto.toString(), ContextCompat.getColor(context, color))
    }

    private fun dibujarMarcador(context: Context, texto: String, color: Int): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.marcador, null) as TextView
        view.text = texto
        view.setBackgroundColor(color)
        // Without measure and layout the view keeps zero size and draws nothing.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // coerceAtLeast(1) is needed because createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
