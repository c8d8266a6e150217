/*
 * Runs on the UI thread after a failed transcode: enables the confirm and back views and shows a
 * toast asking for another video.
 */
package com.cydelor.storyart.video;

import com.cydelor.storyart.common.toast.ToastUtil;

class VideoUnavailableTask implements Runnable {

    final TransCodeActionListener owner;

    VideoUnavailableTask(TransCodeActionListener transCodeActionListener) {
        this.owner = transCodeActionListener;
    }

    @Override
    public void run() {
        this.owner.activity.confirmView.setEnabled(true);
        this.owner.activity.backView.setEnabled(true);
        ToastUtil.showToast(this.owner.activity, "Video is not available. Please replace it.");
    }
}
