/*
 * Data binding mapper for this module. It resolves a layout id to its generated binding after
 * checking the root view's tag, and it lists the base adapters mapper as a dependency.
 */
package com.cydelor.storyart;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.databinding.DynamicModelBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class StoryDataBinderMapper extends DataBinderMapper {

    /**
     * Maps layout resource ids to internal indexes. SparseIntArray.get returns 0 for an unknown
     * id, which the > 0 checks treat as a layout this mapper does not handle.
     */
    private static final SparseIntArray sLayoutIds = new SparseIntArray(1);
    static {
        sLayoutIds.put(R.layout.activity_new_story_preview, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = sLayoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (localizedLayoutId == 1) {
                // The root view's tag must equal this exact string. Any other non-null tag falls
                // through to the exception below.
                if ("layout/activity_new_story_preview_0".equals(tag))
                    return new DynamicModelBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_new_story_preview is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // Null, empty or unknown-layout input yields null. For a known layout only the first
        // view's tag is checked, and the method returns null in either case.
        if (view == null || view.length == 0 || sLayoutIds.get(layoutId) <= 0 )
            return null;
        if (view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(1);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }
}
