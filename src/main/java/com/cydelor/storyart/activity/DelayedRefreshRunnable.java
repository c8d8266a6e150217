package com.cydelor.storyart.activity;

/**
 * Hides the loading indicator of the activity when run.
 */
class DelayedRefreshRunnable implements Runnable {
    final StoryEditActivity activity;

    DelayedRefreshRunnable(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hideLoading();
    }
}
