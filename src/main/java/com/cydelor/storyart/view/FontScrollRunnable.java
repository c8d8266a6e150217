/*
 * Posted task that moves the panel's paging helper to the page holding a given font index.
 */
package com.cydelor.storyart.view;

/**
 * Pages hold eight fonts, so index 17 scrolls the font list to page 2.
 */
class FontScrollRunnable implements Runnable {
    final NewStoryEditPanal panel;
    final int index;

    FontScrollRunnable(NewStoryEditPanal panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void run() {
        // Integer division floors, so indexes 0 to 7 give page 0.
        panel.pagingHelper.scrollToPage(index / 8);
    }
}
