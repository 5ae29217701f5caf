/*
 * Builds a Toast whose view is a coloured, rounded TextView. The toast is only built here and not
 * shown, so callers must call show() on the result.
 */
package com.talvaza.ggmsmultigym.feature.common.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast whose colour tells the kind of message: type 0 info, 1 success, 2 warning, 3 error.
 */
public class CustomToast {

    public static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    // Indexed by type; any other type is shown as an error.
    private static final String[] COLORS = {"#1976D2", "#388E3C", "#F57C00", "#D32F2F"};

    public static Toast makeText(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message, duration);

        GradientDrawable background = new GradientDrawable();
        // parseColor reads the colour string the type picks. Type 1 gives "#388E3C", while type 7
        // or -1 falls back to index 3.
        background.setColor(Color.parseColor(COLORS[type >= 0 && type < COLORS.length ? type : 3]));
        background.setCornerRadius(24);

        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        // The padding and the corner radius of 24 are raw pixels, not dp, so the toast looks
        // smaller on dense screens.
        view.setPadding(40, 24, 40, 24);
        view.setBackground(background);

        toast.setView(view);
        return toast;
    }
}
