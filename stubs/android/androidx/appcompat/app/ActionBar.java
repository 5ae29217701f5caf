// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the app's calls. It hands each call to the platform action bar it wraps.
package androidx.appcompat.app;

import android.view.View;

/**
 * Each call goes straight to the wrapped platform action bar. In AppCompat this class is abstract
 * and has its own implementations.
 */
public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setTitle(CharSequence title) {
        platform.setTitle(title);
    }

    public CharSequence getTitle() {
        return platform.getTitle();
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platform.setDisplayShowHomeEnabled(showHome);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        platform.setHomeButtonEnabled(enabled);
    }

    public void setDisplayOptions(int options) {
        platform.setDisplayOptions(options);
    }

    public void setCustomView(int resId) {
        platform.setCustomView(resId);
    }

    public View getCustomView() {
        return platform.getCustomView();
    }
}
