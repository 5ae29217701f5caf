// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the app's calls. The support action bar wraps the platform action bar of the window (or of the
// toolbar handed to setSupportActionBar); the Up button reaches onSupportNavigateUp.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        // The wrapper is rebuilt when the platform bar changes, for example after
        // setSupportActionBar. AppCompat drives a Toolbar through its own ActionBar class.
        if (supportActionBar == null || supportActionBar.platform != platform) {
            supportActionBar = new ActionBar(platform);
        }
        return supportActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Goes to the parent activity named in the manifest; false when there is none. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    /** The platform calls this for the action bar's Up button. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
