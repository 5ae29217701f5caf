// Stand-in for AndroidX Fragment (androidx.fragment:fragment), not served by any registry reachable here;
// written from the app's calls. FragmentManager drives the lifecycle below from its activity's lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle overrides that skip the super call pass in this stub, while the library throws
 * SuperNotCalledException when a subclass skips super in onCreate, onStart, onResume and the other
 * lifecycle callbacks.
 */
public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity host;
    FragmentManager manager;
    boolean added;
    int containerId;
    String tag;
    View view;
    ViewGroup container;
    private Bundle arguments;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** The inflater handed to onCreateView; a DialogFragment inflates in its dialog's context. */
    LayoutInflater inflaterForView() {
        return host.getLayoutInflater();
    }
}
