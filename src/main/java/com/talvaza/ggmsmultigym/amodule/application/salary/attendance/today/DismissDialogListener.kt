/*
 * Closes the given dialog whenever the view it is set on gets clicked.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
