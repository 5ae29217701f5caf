// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls. The parent activity is the one the manifest names for the activity.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
    private NavUtils() {
    }

    public static void navigateUpFromSameTask(Activity sourceActivity) {
        Intent upIntent = sourceActivity.getParentActivityIntent();
        if (upIntent == null) {
            throw new IllegalArgumentException("Activity " + sourceActivity.getClass().getSimpleName()
                    + " does not have a parent activity name specified."
                    + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> "
                    + " element in your manifest?)");
        }
        sourceActivity.navigateUpTo(upIntent);
    }
}
