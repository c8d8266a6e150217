/*
 * Posted task that hands a stored pixel distance to the music list's animated scroll.
 */
package com.cydelor.storyart.view;

/**
 * Scrolls the music list sideways by a fixed distance in pixels.
 */
class MusicScrollRunnable implements Runnable {
    final NewStoryEditPanal panel;
    final int distance;

    MusicScrollRunnable(NewStoryEditPanal panel, int distance) {
        this.panel = panel;
        this.distance = distance;
    }

    @Override
    public void run() {
        // Positive values move toward the list's end and negative values toward its start. The
        // vertical part is always 0.
        panel.musicList.smoothScrollBy(distance, 0);
    }
}
