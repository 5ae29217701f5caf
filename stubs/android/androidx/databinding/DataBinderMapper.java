// Stand-in for androidx.databinding.DataBinderMapper (the AndroidX data-binding runtime), which no registry
// reachable here serves. Written from the app's com.talvaza.ggmsmultigym.DataBinderMapperImpl, which overrides
// both getDataBinder methods and collectDependencies: a mapper turns an inflated layout into its binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a layout whose single root view is given, or null when the layout is not this mapper's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding for a layout inflated into several root views (a merge), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The mappers of the libraries this one's module depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
