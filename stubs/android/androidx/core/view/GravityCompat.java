// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls.
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
