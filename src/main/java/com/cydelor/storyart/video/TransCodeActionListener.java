/*
 * Moves a transcode's progress and outcome onto the UI. Progress and failure are posted through
 * runOnUiThread as ProgressUpdateTask and VideoUnavailableTask, while success dismisses loading
 * and calls goToNextPage directly on the calling thread.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.BZMedia;

class TransCodeActionListener implements BZMedia.OnActionListener {

    final VideoEditActity activity;

    TransCodeActionListener(VideoEditActity videoEditActity) {
        this.activity = videoEditActity;
    }

    @Override
    public void progress(float progress) {
        this.activity.runOnUiThread(new ProgressUpdateTask(this, progress));
    }

    @Override
    public void fail() {
        this.activity.dismissLoading();
        this.activity.runOnUiThread(new VideoUnavailableTask(this));
    }

    @Override
    public void success() {
        this.activity.dismissLoading();
        this.activity.goToNextPage();
    }
}
