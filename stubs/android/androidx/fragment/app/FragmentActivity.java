// Stand-in for AndroidX Fragment (androidx.fragment:fragment), not served by any registry reachable here;
// written from the app's calls. It carries its FragmentManager through the activity's lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This stub saves and restores no fragments, so a recreated activity starts with none,
        // while the library puts back the fragments it saved in this bundle.
        super.onCreate(savedInstanceState);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatchState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchState(Fragment.INITIALIZING);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
