package com.cydelor.storyart.activity;

/**
 * Hides the loading indicator of the listener's activity when run.
 */
class DelayedRefreshRunnable implements Runnable {
    final StoryEditActivity.VideoStateListener listener;

    DelayedRefreshRunnable(StoryEditActivity.VideoStateListener videoStateListener) {
        this.listener = videoStateListener;
    }

    @Override
    public void run() {
        this.listener.activity.hideLoading();
    }
}
