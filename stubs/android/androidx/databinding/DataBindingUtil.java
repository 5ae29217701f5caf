// Stand-in for androidx.databinding.DataBindingUtil (the AndroidX data-binding runtime), which no registry
// reachable here serves. Written from the app's calls: setContentView(Activity, int), by which every salary
// screen and TransferMember get their binding; inflate(LayoutInflater, int, ViewGroup, boolean) takes the same
// path for a layout inflated into a parent. The layout is really inflated, and the view (or views) it adds are
// handed to the merged mapper, androidx.databinding.DataBinderMapperImpl, which makes the layout's binding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /** Sets the activity's content to the layout and returns the layout's binding (null if it has none). */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(null, content, 0, layoutId);
    }

    /** Inflates the layout (into parent when attachToParent) and returns its binding (null if it has none). */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean intoParent = parent != null && attachToParent;
        int before = intoParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (intoParent) {
            return bindToAddedViews(null, parent, before, layoutId);
        }
        return bind(null, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent bindingComponent,
            ViewGroup parent, int firstAdded, int layoutId) {
        int added = parent.getChildCount() - firstAdded;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(firstAdded), layoutId);
        }
        View[] views = new View[added];
        for (int i = 0; i < added; i++) {
            views[i] = parent.getChildAt(firstAdded + i);
        }
        return (T) sMapper.getDataBinder(bindingComponent, views, layoutId);
    }
}
