// Stand-in for AndroidX Fragment (androidx.fragment:fragment), not served by any registry reachable here;
// written from the app's calls. A committed transaction runs on the main thread (or at the activity's start).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        /** Fragments taken out of the container by a replace, so that popping can put them back. */
        final List<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(new Op(OP_ADD, fragment, containerViewId, null));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Op(OP_ADD, fragment, 0, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        ops.add(new Op(OP_REPLACE, fragment, containerViewId, null));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        // The name is dropped here, while the library keeps it on the back stack entry, where
        // popBackStack(name, flags) finds it.
        addToBackStack = true;
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        // This stub makes no state-loss check, while the library throws IllegalStateException when
        // commit follows the activity's onSaveInstanceState.
        committed = true;
        return manager.enqueue(this);
    }
}
