/*
 * Connects swipe gestures on the touch control view to filter selection. Start and tap events are
 * ignored.
 */
package com.cydelor.storyart.activity;

import com.cydelor.advanceditor.photoedit.filter.TouchControlView;

class FilterTouchControlListener implements TouchControlView.TouchControlListener {
    final FilterEditActivity activity;


    FilterTouchControlListener(FilterEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTouchStart() {
    }


    @Override
    public void onTap() {
    }


    @Override
    public void onSwipe(int offset) {
        // The swipe offset is handed straight to selectFilter, which decides how an offset maps to
        // a neighbouring filter.
        activity.filterMenu.selectFilter(offset);
    }

}
