// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components for Android),
// which no registry reachable here serves. Written from the app's calls: the (Context) and (Context, theme)
// constructors, then the dialog's own setContentView, setCancelable, show and dismiss. It is a real dialog
// whose window spans the screen's width and sits at its bottom edge, without a title; a touch outside or
// Back cancels it while it is cancelable.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public class BottomSheetDialog extends AppCompatDialog {

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After setContentView, when the window's decor (and its floating layout) exists.
        Window window = getWindow();
        if (window != null) {
            // The window only sits at the screen's bottom here, while the library's sheet opens at
            // a peek height and can be dragged down to dismiss it.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
