/*
 * Keeps the sticker group name list in step with the sticker pager: when a page is selected, the
 * list scrolls to the same position and the adapter marks that group selected, so page and group
 * indexes must match. Scroll offsets and scroll state changes are ignored.
 */
package com.cydelor.storyart.view;

import androidx.viewpager.widget.ViewPager;

class StoryPagerListener implements ViewPager.OnPageChangeListener {
    final NewStoryEditPanal panel;

    StoryPagerListener(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        panel.stickGroupNameList.scrollToPosition(position);
        panel.stickGroupAdapter.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
