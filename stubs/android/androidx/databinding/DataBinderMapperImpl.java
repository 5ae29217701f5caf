// Stand-in for androidx.databinding.DataBinderMapperImpl, the mapper that the data-binding build step writes
// into every app that uses data binding (not served by any registry reachable here). Written from the app: it
// merges the app's own mapper, com.talvaza.ggmsmultigym.DataBinderMapperImpl, with the mappers that mapper lists
// in collectDependencies (and theirs), and asks each in turn for a layout's binding. The app's mapper is loaded
// by name, as the library does for feature modules, so that this runtime builds apart from the app.
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String APP_MAPPER = "com.talvaza.ggmsmultigym.DataBinderMapperImpl";

    private final List<DataBinderMapper> mMappers = new ArrayList<>();
    private final Set<Class<?>> mMapperClasses = new HashSet<>();

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER, true, DataBinderMapperImpl.class.getClassLoader())
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's data-binding mapper " + APP_MAPPER + " cannot be made", e);
        }
    }

    private void addMapper(DataBinderMapper mapper) {
        if (mMapperClasses.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        // Gives null as soon as every listed mapper declines. The library's merged mapper first
        // loads feature-module mappers by name and retries, which this stub never does.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
