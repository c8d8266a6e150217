/*
 * Shows or hides the filter strength seekbar depending on the active filter. The seekbar is hidden
 * for the filter whose English name is "Origin" and shown for any other filter. Nothing changes
 * when no filter is set.
 */
package com.cydelor.storyart.activity;

import android.view.View;

class FilterOriginVisibilityRunnable implements Runnable {
    final FilterEditActivity activity;


    FilterOriginVisibilityRunnable(FilterEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        if (activity.filter != null) {
            String filterName = activity.filter.getEnglishName();
            // The match is exact and case-sensitive; calling equals on the literal keeps a null
            // name on the visible branch.
            if ("Origin".equals(filterName)) {
                activity.seekbarLayout.setVisibility(View.GONE);
            } else {
                activity.seekbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
