/*
 * Maps the theme index saved in shared preferences onto one of four styles, with or without an
 * action bar, and applies it to an activity. It also re-creates activities and forwards date
 * conversion to DateFormatter. Both theme arrays share the same index, so they must keep the same
 * length and order.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.content.Context;

import com.talvaza.olympia.R;

public class ActivityHelper {

    // Indexed by the "sTheme" value that the theme picker saves: 0 Default, 1 Black, 2 Red, 3 Green.
    private static final int[] THEMES = {
            R.style.AppTheme, R.style.AppTheme_Black, R.style.AppTheme_Red, R.style.AppTheme_Green
    };
    // The same four without a window action bar, for screens that set their own Toolbar.
    private static final int[] TOOLBAR_THEMES = {
            R.style.AppTheme_NoActionBar, R.style.AppTheme_Black_NoActionBar,
            R.style.AppTheme_Red_NoActionBar, R.style.AppTheme_Green_NoActionBar
    };

    /**
     * Sets the theme chosen in the picker on the activity. It must run before setContentView,
     * because views take the theme that is current when they are inflated. type "tool" picks the
     * variant without an action bar, for screens that call setSupportActionBar with their own
     * Toolbar; any other value keeps the action bar.
     */
    public static void applyTheme(Activity activity, String type) {
        int index = savedThemeIndex(activity);
        // Calling equals on the literal lets a null type pick the action-bar theme instead of
        // throwing.
        if ("tool".equals(type)) {
            activity.setTheme(TOOLBAR_THEMES[index]);
        } else {
            activity.setTheme(THEMES[index]);
        }
    }

    /**
     * Re-creates the activity so that a newly saved theme index takes effect at once.
     */
    public static void reloadTheme(Activity activity) {
        activity.recreate();
    }

    /**
     * Same conversion as DateFormatter.formatDate: date is read with fromPattern and written with
     * toPattern.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        return DateFormatter.formatDate(date, fromPattern, toPattern);
    }

    // An index that is missing, not a number or out of range gives the default theme.
    private static int savedThemeIndex(Context context) {
        // The index is saved as a string under "sTheme" in the "appSession" preferences; when
        // nothing is saved, the default "0" applies.
        String saved = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("sTheme", "0");
        try {
            int index = Integer.parseInt(saved);
            // The bounds come from THEMES, so TOOLBAR_THEMES must never be shorter. "2" gives the
            // red styles, and "4" falls back to 0.
            return index >= 0 && index < THEMES.length ? index : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
