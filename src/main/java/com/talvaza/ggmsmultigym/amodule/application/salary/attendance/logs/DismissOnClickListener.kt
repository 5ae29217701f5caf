/*
 * Dismisses the dialog given at construction whenever the view it is attached to is clicked.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs

import android.app.Dialog
import android.view.View

internal class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()

    }
}
