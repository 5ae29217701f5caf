// Stand-in for AndroidX Fragment (androidx.fragment:fragment), not served by any registry reachable here;
// written from the app's calls. It attaches each fragment's view into its container and moves the added
// fragments through their lifecycle along with the activity's.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();
    /** Every fragment past INITIALIZING, including removed ones kept for the back stack. */
    private final List<Fragment> active = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    private int state = Fragment.INITIALIZING;
    private int nextBackStackIndex;
    private boolean executing;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    int enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.post(execPending);
        return transaction.addToBackStack ? nextBackStackIndex++ : -1;
    }

    void execPendingActions() {
        // A nested call returns quietly here and the outer caller carries on, while the library
        // throws IllegalStateException when transactions are executed from inside an execution.
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                FragmentTransaction t = pending.remove(0);
                for (FragmentTransaction.Op op : t.ops) {
                    switch (op.cmd) {
                        case FragmentTransaction.OP_ADD:
                            addFragment(op.fragment, op.containerId, op.tag);
                            break;
                        case FragmentTransaction.OP_REPLACE:
                            for (Fragment old : new ArrayList<>(added)) {
                                if (old.containerId == op.containerId && old != op.fragment) {
                                    removeFragment(old, t.addToBackStack);
                                    op.removed.add(old);
                                }
                            }
                            addFragment(op.fragment, op.containerId, null);
                            break;
                        case FragmentTransaction.OP_REMOVE:
                            removeFragment(op.fragment, t.addToBackStack);
                            break;
                    }
                }
                if (t.addToBackStack) {
                    backStack.add(t);
                }
            }
        } finally {
            executing = false;
        }
    }

    /** Reverses the last transaction that was added to the back stack; false when there is none. */
    boolean popBackStackImmediate() {
        execPendingActions();
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentTransaction t = backStack.remove(backStack.size() - 1);
        for (int i = t.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.ops.get(i);
            switch (op.cmd) {
                case FragmentTransaction.OP_ADD:
                    removeFragment(op.fragment, false);
                    break;
                case FragmentTransaction.OP_REPLACE:
                    removeFragment(op.fragment, false);
                    for (Fragment old : op.removed) {
                        addFragment(old, old.containerId, old.tag);
                    }
                    break;
                case FragmentTransaction.OP_REMOVE:
                    addFragment(op.fragment, op.fragment.containerId, op.fragment.tag);
                    break;
            }
        }
        return true;
    }

    /** Called by the activity at each step of its lifecycle. */
    void dispatchState(int newState) {
        state = newState;
        execPendingActions();
        List<Fragment> all = new ArrayList<>(added);
        for (Fragment f : active) {
            if (!all.contains(f)) {
                all.add(f);
            }
        }
        for (Fragment f : all) {
            moveToState(f, f.added ? newState : Math.min(f.state, newState));
        }
    }

    private void addFragment(Fragment f, int containerId, String tag) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.manager = this;
        f.containerId = containerId;
        if (tag != null) {
            f.tag = tag;
        }
        f.added = true;
        added.add(f);
        moveToState(f, state);
    }

    /** A fragment kept for the back stack only loses its view; otherwise it is destroyed. */
    private void removeFragment(Fragment f, boolean keep) {
        added.remove(f);
        f.added = false;
        moveToState(f, keep ? Math.min(f.state, Fragment.CREATED) : Fragment.INITIALIZING);
    }

    private void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.host = host;
                    f.manager = this;
                    active.add(f);
                    // No onAttach runs before onCreate in this stub, and onCreate,
                    // onActivityCreated and onViewCreated always get null, while the library calls
                    // onAttach(Context) first and passes the state saved before the activity was
                    // recreated.
                    f.onCreate(null);
                    f.state = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    f.state = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.state = Fragment.STARTED;
                    break;
                default:
                    f.onResume();
                    f.state = Fragment.RESUMED;
                    break;
            }
        }
        while (f.state > target) {
            switch (f.state) {
                case Fragment.RESUMED:
                    f.onPause();
                    f.state = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    f.state = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.view != null && f.container != null) {
                        f.container.removeView(f.view);
                    }
                    f.view = null;
                    f.container = null;
                    f.state = Fragment.CREATED;
                    break;
                default:
                    // No onDetach follows onDestroy here, while the library calls it as the
                    // fragment leaves its host.
                    f.onDestroy();
                    f.host = null;
                    f.manager = null;
                    f.state = Fragment.INITIALIZING;
                    active.remove(f);
                    break;
            }
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.containerId != 0) {
            View found = host.findViewById(f.containerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        View view = f.onCreateView(f.inflaterForView(), container, null);
        f.container = container;
        f.view = view;
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            f.onViewCreated(view, null);
        }
    }
}
