// Stand-in for androidx.databinding.ViewDataBinding (the AndroidX data-binding runtime), which no registry
// reachable here serves. Written from the app's binding classes (binding/*.java): the (Object, View, int)
// constructor, the static mapBindings(DataBindingComponent, View, int, IncludedLayouts, SparseIntArray) that
// collects the layout's views into slots, setRootTag, requestRebind, getRoot, the abstract invalidateAll,
// hasPendingBindings, setVariable, executeBindings and onFieldChange that every generated binding implements,
// and the IncludedLayouts type (always null in the app: none of its layouts includes another with a binding).
// requestRebind runs the pending bindings on the main thread's next turn.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private static final String ROOT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private boolean mPendingRebind;
    private Handler mMainHandler;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // Runs executeBindings at once, even while the root is detached. AndroidX waits for
            // the root to be attached and rebinds through executePendingBindings.
            if (hasPendingBindings()) {
                executeBindings();
            }
        }
    };

    /**
     * The component is always null here (the app has no binding adapters) and localFieldCount always 0 (it
     * observes no fields), so only the root is kept.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** Marks every binding dirty and asks for a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Records this binding on its root view, so that the view leads back to it. */
    protected void setRootTag(View view) {
        // Stores the binding as the view's plain tag, which replaces any tag the view had.
        // AndroidX keeps it under its own tag key, R.id.dataBinding.
        view.setTag(this);
    }

    /** Schedules executeBindings on the main thread, once however often it is asked before it runs. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Posts to a main-looper Handler. From API 16 on, AndroidX posts a Choreographer frame
        // callback instead, so the bindings run with the next frame.
        mMainHandler.post(mRebindRunnable);
    }

    /**
     * Walks the view tree under root and returns numBindings slots: a view goes to the slot that its tag names
     * ("layout/name_N" on the root, "binding_N" elsewhere) or else to the slot that viewsWithIds gives its id.
     * A view that already belongs to another binding is left out with everything under it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // The includes argument is ignored here, while AndroidX uses it to bind the included
        // layouts.
        Object[] bindings = new Object[numBindings];
        collectViews(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void collectViews(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof ViewDataBinding) {
            return;
        }
        int slot = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith(ROOT_TAG_PREFIX)) {
                slot = trailingNumber(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                slot = trailingNumber(text, BINDING_TAG_PREFIX.length());
            }
        }
        if (slot < 0 && view.getId() != View.NO_ID && viewsWithIds != null) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        if (slot >= 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    /** The number that the text holds from start to its end, or -1 if that part is not all digits. */
    private static int trailingNumber(String text, int start) {
        if (start <= 0 || start >= text.length()) {
            return -1;
        }
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(text.substring(start));
    }

    /** Names the layouts that a binding's layout includes; the app's bindings have none and pass null. */
    protected static class IncludedLayouts {
    }
}
