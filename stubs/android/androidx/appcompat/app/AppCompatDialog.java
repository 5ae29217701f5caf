// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the calls of the app and of the Material stand-ins built on it. A platform dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context) {
        super(context);
    }

    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
