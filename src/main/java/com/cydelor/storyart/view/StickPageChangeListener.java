/*
 * Pager listener bound to one edit panel that acts only when a page is selected. The scroll
 * callbacks are left empty.
 */
package com.cydelor.storyart.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the sticker group list in step with the sticker pager: the new page's group is selected
 * and scrolled into view.
 */
class StickPageChangeListener implements ViewPager.OnPageChangeListener {
    final StoryEditPanal panel;

    StickPageChangeListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager pages and sticker groups share indexes, so page n selects group n.
        panel.stickGroupAdapter.setSelected(position);
        // Jumps to the group without animation.
        panel.stickGroupRecycler.scrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
