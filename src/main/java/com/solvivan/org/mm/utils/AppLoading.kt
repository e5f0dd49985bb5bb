/*
 * Shows a full-window, untitled loading dialog over the activity that the user cannot cancel.
 * hideDialog needs showDialog to have run first, because it dereferences the dialog with !!.
 */
package com.solvivan.org.mm.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window
import com.solvivan.org.mm.R

class AppLoading(val activity: Activity) {
    var dialog: Dialog? = null

    fun showDialog(){
        // Each call builds a new dialog and overwrites the field, so hideDialog dismisses only the
        // latest one.
        this.dialog = Dialog(activity)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.custom_app_loading)
        dialog!!.show()
    }

    fun hideDialog(){
        dialog!!.dismiss()
    }

}
