package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

/**
 * Passes the apply click to the resource listener (its refresh) when one is set.
 */
class FilterApplyListener implements View.OnClickListener {
    final EditorViewFilter filterView;

    FilterApplyListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {

        if (null != filterView.resourceListener) {
            filterView.resourceListener.refresh();
        }
    }
}
