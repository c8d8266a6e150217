/*
 * Smoothly scrolls the panel's music list sideways by a fixed pixel distance; a negative distance
 * scrolls toward the left.
 */
package com.cydelor.storyart.app.mv;

class SmoothScrollTask implements Runnable {
    final MusicPanal panel;
    final int scrollDistance;

    SmoothScrollTask(MusicPanal panel, int scrollDistance) {
        this.panel = panel;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public void run() {
        panel.musicList.smoothScrollBy(scrollDistance, 0);
    }
}
