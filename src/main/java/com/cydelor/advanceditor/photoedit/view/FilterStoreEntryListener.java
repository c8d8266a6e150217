/*
 * Handles the store entry in the filter list. It reports a click event with the source editorpage.
 * It then asks the resource listener to load category 4, but only if a listener is set and it
 * allows use 3 in the current edit mode.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.photoedit.filter.FilterEditListView;

class FilterStoreEntryListener implements FilterEditListView.OnStoreListener {

    final EditorViewFilter filterView;

    FilterStoreEntryListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onStoreClick() {
        ResourceEventCollector.reportEvent(filterView.context, "filterlist_storeentry_click",
                "from", "editorpage");

        if (filterView.resourceListener != null
                && filterView.resourceListener.canUse(filterView.editMode, 3)) {
            filterView.resourceListener.loadCategory(4);
        }
    }
}
