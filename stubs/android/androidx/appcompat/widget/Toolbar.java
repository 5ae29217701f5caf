// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the app's calls. The platform toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Here this is a platform Toolbar. AppCompat's Toolbar extends ViewGroup, not the platform class.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
