// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                throw new IllegalArgumentException("Permission request for permissions " + java.util.Arrays.toString(permissions)
                        + " must not contain null or empty values");
            }
        }
        // Unlike AndroidX, there is no pre-API-23 path here: the request always goes straight to
        // Activity.requestPermissions.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
