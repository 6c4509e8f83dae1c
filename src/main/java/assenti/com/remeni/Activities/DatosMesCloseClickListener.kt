package assenti.com.remeni.Activities

import android.view.View

class DatosMesCloseClickListener(val listener : DatosActivityOnCreateClosure5) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.activity.alertDialog.dismiss()
    }
}
