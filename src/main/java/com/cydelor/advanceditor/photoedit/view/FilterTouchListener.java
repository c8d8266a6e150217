/*
 * Turns horizontal swipes on the filter view into filter changes. Taps and touch starts are
 * accepted and ignored.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.filter.TouchControlView;

class FilterTouchListener implements TouchControlView.TouchControlListener {


    final EditorViewFilter filterView;

        FilterTouchListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

        @Override
        public void onSwipe(int distanceX) {
        // The distance is added to the current index; for example, index 5 and distance -1 give 4.
        // The sign of the distance gives the direction, and a distance of 0 counts as -1.
        int nIndex = filterView.filterAdapter.getCurrentFilterIndex() + distanceX;

        filterView.selectFilter(nIndex, distanceX > 0 ? 1 : -1);
    }

        @Override
        public void onTap() {
    }

        @Override
        public void onTouchStart() {
    }
}
