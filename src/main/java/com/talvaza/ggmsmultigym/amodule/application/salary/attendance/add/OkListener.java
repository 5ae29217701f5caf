/*
 * A single shared, stateless button listener that takes no action, leaving the dialog to close
 * itself.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.add;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
    public static final OkListener INSTANCE = new OkListener();

    OkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
