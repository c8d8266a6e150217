/*
 * Runnable that shows the filter seek bar only when a non-Origin filter is selected and the filter
 * tab is selected, and hides it otherwise; with no selected filter it leaves the bar as it is.
 */
package com.cydelor.storyart.video;

import android.view.View;

class UpdateVisibilityTask implements Runnable {
    final VideoEditActity activity;

    UpdateVisibilityTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        //如果不是origin，则默认显示seekBar
        if (activity.selectedFilter != null) {
            if (!"Origin".equals(activity.selectedFilter.getEnglishName())
                    && activity.filterTab.isSelected()) {
                activity.filterSeekBar.setVisibility(View.VISIBLE);
            } else {
                activity.filterSeekBar.setVisibility(View.GONE);
            }
        }
    }
}
