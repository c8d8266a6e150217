/*
 * Scrolls the font pager to the page that holds the current text sticker's font.
 */
package com.cydelor.storyart.view;

class ProgressUpdateRunnable implements Runnable {
    final StoryEditPanal panel;
    ProgressUpdateRunnable(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // currentTextSticker is read without a null check, so it must be set before this runs.
        int typefaceIndex = this.panel.currentTextSticker.getFontIndex();
        // Integer division by 8 picks the page. For example, font index 17 gives page 2.
        this.panel.pagingHelper.scrollToPage(typefaceIndex / 8);
    }
}
