package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.base.ResourceListener;

/**
 * Holds the type and name of a filter waiting for unlock.
 */
class FilterResourceCallback implements ResourceListener {

    final FilterClickListener outer;
    final int type;
    final String name;

    FilterResourceCallback(FilterClickListener outer, int type, String name) {
        this.outer = outer;
        this.type = type;
        this.name = name;
    }

    /** Once unlocked the filter is confirmed; otherwise it stays as it was. */
    @Override
    public void onResult(boolean success) {
        if (success) {
            outer.filterView.onBeforeConfirm();
        }
    }
}
