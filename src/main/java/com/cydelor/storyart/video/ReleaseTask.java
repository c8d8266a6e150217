/*
 * Runnable that releases the filter manager, the program and frameBufferA if each is present, and
 * nulls each field so later null checks skip them.
 */
package com.cydelor.storyart.video;

class ReleaseTask implements Runnable {
    final VideoEditActity activity;

    ReleaseTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.filterManager != null) {
            activity.filterManager.release();
            activity.filterManager = null;
        }

        if (activity.program != null) {
            activity.program.release();
            activity.program = null;
        }

        if (activity.frameBufferA != null) {
            activity.frameBufferA.release();
            activity.frameBufferA = null;
        }
    }
}
