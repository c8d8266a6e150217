/*
 * Maps a layout resource id to the data-binding class generated for it, so the data-binding
 * runtime can build a binding for an inflated view. The static block fills a sparse map from each
 * of seven layout resources to a small local code. Both getDataBinder overloads look up that code,
 * check the root view's tag, and build the matching binding. collectDependencies supplies the two
 * further mappers that get asked as well.
 */
package com.cydelor.storyart.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.app.binding.ImageEditBindingImpl;
import com.cydelor.storyart.app.binding.ItemPreviewLockBindingImpl;
import com.cydelor.storyart.app.binding.MusicPanelBindingImpl;
import com.cydelor.storyart.app.binding.MvEditBindingImpl;
import com.cydelor.storyart.app.binding.MvFilterEditBindingImpl;
import com.cydelor.storyart.app.binding.PhotoPickerBindingImpl;
import com.cydelor.storyart.app.binding.RoundImageBindingImpl;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Local codes 1 to 7, one per layout; the static block below uses the same numbers as
     * literals, so a code changed here must also change there.
     */
    private static final int LAYOUT_ACTIVITYCOLLECTION = 1;
    private static final int LAYOUT_ACTIVITYMVEDITOR = 2;
    private static final int LAYOUT_ACTIVITYMVFILTER = 3;
    private static final int LAYOUT_ACTIVITYTEST = 4;
    private static final int LAYOUT_ITEMCLT = 5;
    private static final int LAYOUT_LAYOUTMUSICPANEL = 6;
    private static final int LAYOUT_MVFILTERPHOTOITEMVIEW = 7;
    /**
     * Sized for the seven entries; keys are layout resource ids and values are the local codes
     * above.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(7);

    static {
        layoutIdMap.put(R.layout.activity_collection, 1);
        layoutIdMap.put(R.layout.activity_mv_editor, 2);
        layoutIdMap.put(R.layout.activity_mv_filter, 3);
        layoutIdMap.put(R.layout.activity_test, 4);
        layoutIdMap.put(R.layout.item_clt, 5);
        layoutIdMap.put(R.layout.layout_music_panel, 6);
        layoutIdMap.put(R.layout.mv_filter_photo_item_view, 7);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key it does not hold, so a layout outside this mapper
        // yields 0 and the method falls through to return null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A view from a layout this mapper owns must carry its layout tag; a missing tag is an
            // error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag "layout/<name>_0"; any other tag throws
            // IllegalArgumentException naming the layout and the tag it got.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYCOLLECTION:
                    if ("layout/activity_collection_0".equals(tag)) {
                        return new PhotoPickerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_collection is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYMVEDITOR:
                    if ("layout/activity_mv_editor_0".equals(tag)) {
                        return new MvEditBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mv_editor is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYMVFILTER:
                    if ("layout/activity_mv_filter_0".equals(tag)) {
                        return new MvFilterEditBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mv_filter is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYTEST:
                    if ("layout/activity_test_0".equals(tag)) {
                        return new ImageEditBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
                case LAYOUT_ITEMCLT:
                    if ("layout/item_clt_0".equals(tag)) {
                        return new ItemPreviewLockBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_clt is invalid. Received: " + tag);
                case LAYOUT_LAYOUTMUSICPANEL:
                    if ("layout/layout_music_panel_0".equals(tag)) {
                        // The music-panel binding is built from a view array, so the single root
                        // view is wrapped in a one-element array.
                        return new MusicPanelBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + tag);
                case LAYOUT_MVFILTERPHOTOITEMVIEW:
                    if ("layout/mv_filter_photo_item_view_0".equals(tag)) {
                        return new RoundImageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mv_filter_photo_item_view is invalid. Received: " + tag);
                // No default is reached for a mapped layout, since every local code 1 to 7 has its
                // own case.
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null without a lookup, because views[0] supplies the tag.
        if (views != null && views.length != 0) {
            int localizedLayoutId = layoutIdMap.get(layoutId);
            if (localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else if (localizedLayoutId != 6) {
                    return null;
                } else {
                    if ("layout/layout_music_panel_0".equals(tag)) {
                        return new MusicPanelBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns two mappers: the library's base-adapter mapper and StoryDataBinderMapper.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.cydelor.storyart.StoryDataBinderMapper());
        return result;
    }

}
