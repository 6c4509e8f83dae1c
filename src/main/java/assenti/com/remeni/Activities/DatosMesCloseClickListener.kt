/*
 * Closes the month dialog through the shared alertDialog, leaving ano and mes unchanged and
 * loading nothing.
 */
package assenti.com.remeni.Activities

import android.view.View

class DatosMesCloseClickListener(val listener : DatosMesClickListener) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.activity.alertDialog.dismiss()
    }
}
