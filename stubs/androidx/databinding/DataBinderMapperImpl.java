/* Stand-in for the build-generated androidx.databinding.DataBinderMapperImpl (not served): merges the app's mapper with the mappers it depends on. */
package androidx.databinding;

import android.view.View;

import com.cydelor.storyart.app.AppDataBinderMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a list of the app's mapper and, recursively, its dependencies, each class added once,
 * then asks them in that order for a binding, returning the first non-null one.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    private final List<DataBinderMapper> mMappers = new ArrayList<>();
    private final Set<Class<?>> mAdded = new HashSet<>();

    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }

    /** Adds a mapper and, once each, the mappers it depends on. */
    private void addMapper(DataBinderMapper mapper) {
        if (mAdded.add(mapper.getClass())) {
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
