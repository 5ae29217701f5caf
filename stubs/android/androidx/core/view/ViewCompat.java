// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;

    protected ViewCompat() {
    }
}
