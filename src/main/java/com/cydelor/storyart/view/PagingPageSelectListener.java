/*
 * Keeps the panel's page dots in step with the paging helper. It clears the old dot, sets the new
 * one and stores the new index.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.widget.PagingScrollHelper;

class PagingPageSelectListener implements PagingScrollHelper.OnPageChangeListener {
    final StoryEditPanal panel;
    PagingPageSelectListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onPageChange(int page) {
        // selectedMusicIndex and page must both be valid indexes into fontPointIcons, or an
        // ArrayIndexOutOfBoundsException is thrown.
        this.panel.fontPointIcons[this.panel.selectedMusicIndex].setSelected(false);
        this.panel.fontPointIcons[page].setSelected(true);
        this.panel.selectedMusicIndex = page;
    }
}
