/*
 * Scrolls the panel's music list smoothly and horizontally by a pixel distance fixed when the
 * runnable is built.
 */
package com.cydelor.storyart.view;

class SmoothScrollRunnable implements Runnable {
    final int distance;
    final StoryEditPanal panel;
    SmoothScrollRunnable(StoryEditPanal panel, int distance) {
        this.panel = panel;
        this.distance = distance;
    }

    @Override
    public void run() {
        // The vertical offset is 0, so only horizontal scrolling happens.
        this.panel.musicRecycler.smoothScrollBy(this.distance, 0);
    }
}
