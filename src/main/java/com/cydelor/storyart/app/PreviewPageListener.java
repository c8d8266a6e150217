/*
 * Keeps only the dynamic view at the current pager position playing while the user scrolls,
 * pausing its direct neighbours.
 */
package com.cydelor.storyart.app;

import androidx.viewpager.widget.ViewPager;

import com.cydelor.storyart.dynamic.DynamicModelView;

class PreviewPageListener implements ViewPager.OnPageChangeListener {

    final PreviewActivity activity;

    PreviewPageListener(PreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs only when the reported position changes. For example, moving from 2 to 3 resumes
        // view 3 and pauses views 2 and 4, with the bounds checks skipping indices that do not
        // exist.
        if (activity.pageIndex != position) {
            if (activity.dynamicViews.size() > position && position >= 0) {
                activity.dynamicViews.get(position).resume();
            }
            if (position >= 1 && activity.dynamicViews.size() > position - 1) {
                activity.dynamicViews.get(position - 1).pause();
            }
            if (activity.dynamicViews.size() > position + 1 && position >= -1) {
                activity.dynamicViews.get(position + 1).pause();
            }
        }
        // Stored on every call, so later callbacks at the same position do nothing.
        activity.pageIndex = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
