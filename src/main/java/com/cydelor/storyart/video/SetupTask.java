/*
 * Runnable that initializes the player first and then the filter adapter.
 */
package com.cydelor.storyart.video;

class SetupTask implements Runnable {
    final VideoEditActity activity;

    SetupTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        activity.initPlayer();
        activity.initAdapter();
    }
}
