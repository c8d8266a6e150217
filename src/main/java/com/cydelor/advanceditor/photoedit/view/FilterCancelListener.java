/*
 * Click handler that cancels the filter panel. Each click calls handleCancel(-1) on the panel and
 * does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class FilterCancelListener implements View.OnClickListener {
    final EditorViewFilter filterView;

    FilterCancelListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {
        filterView.handleCancel(-1);
    }
}
