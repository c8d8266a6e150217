/*
 * Handles the filter panel's confirm click. It clears the pending filter name, logs a save event
 * for the rendered filter and looks up the filter's share type. Type 0, or no resource listener,
 * confirms at once. Otherwise it records the pending name and type, then unlocks resources (types
 * 2 and 3) or downloads the filter (type 1) if the listener permits; FilterResourceCallback
 * confirms on success. Any other case confirms directly.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.HashMap;
import java.util.Map;

class FilterClickListener implements View.OnClickListener {
    final EditorViewFilter filterView;

    FilterClickListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {
        // This is cleared before any early return, so a click that stops at the null-filter check
        // leaves no stale pending name.
        filterView.pendingFilterName = null;
        Filter filter = filterView.filterRender.getFilter();
        if (filter == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("category", ResourceEventCollector.getCategoryName(4));
        params.put("filter", filter.getParentName() + "_" + filter.getEnglishName());
        StatOnEvent.onEvent(filterView.context, "editpage_resource_save", params);

        String name = EffectInitializer.getResourceName(filter);

        int type = ResourceOrderUtils.getShareType(4, name);

        if (type == 0 || filterView.resourceListener == null) {
            filterView.onBeforeConfirm();
            return;
        }

        filterView.pendingFilterName = filter.getEnglishName();
        filterView.pendingShareType = type;

        FilterResourceCallback listener = new FilterResourceCallback(this, type, name);

        // Types 2 and 3 both check permission 2 and call loadResources(false, listener), so they
        // behave the same.
        if (type == 2
                && filterView.resourceListener.canUse(filterView.editMode, 2)) {
            filterView.resourceListener.loadResources(false, listener);
        } else if (type == 3
                && filterView.resourceListener.canUse(filterView.editMode, 2)) {
            filterView.resourceListener.loadResources(false, listener);
        } else if (type == 1
                && filterView.resourceListener.canUse(filterView.editMode, 1)) {
            filterView.resourceListener.download(new ResourceInfo(4,
                    filter.getEnglishName()), listener);
        } else {
            filterView.onBeforeConfirm();
        }
    }
}
