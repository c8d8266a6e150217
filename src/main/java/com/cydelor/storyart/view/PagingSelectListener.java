/*
 * Keeps the page indicator dots in step with paging: on each page change the dot at the previous
 * scrollOffset is deselected, the dot at the new page selected, and scrollOffset updated.
 */
package com.cydelor.storyart.view;

import com.cydelor.storyart.widget.PagingScrollHelper;

class PagingSelectListener implements PagingScrollHelper.OnPageChangeListener {

    final NewStoryEditPanal panel;

    PagingSelectListener(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onPageChange(int currPage) {
        // Both scrollOffset and currPage must be valid indexes into pointImages.
        panel.pointImages[panel.scrollOffset].setSelected(false);
        panel.pointImages[currPage].setSelected(true);
        panel.scrollOffset = currPage;
    }
}
