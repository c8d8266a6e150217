/*
 * Listener for the background music step of a VideoSaveTask: failure and success are only logged,
 * and progress goes to the task's own listener when one is set.
 */
package com.cydelor.storyart.activity;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class BackgroundMusicListener implements BZMedia.OnActionListener {
    final VideoSaveTask task;

    BackgroundMusicListener(VideoSaveTask task) {
        this.task = task;
    }


    @Override
    public void fail() {
        BZLogUtil.e("bz_BZTestActivity", "addBackgroundMusic fail");
    }

    @Override
    public void progress(float progress) {
        BZMedia.OnActionListener listener = this.task.listener;
        if (listener != null) {
            // Maps this step's 0 to 1 progress onto the last tenth of the overall range, e.g. 0.5
            // becomes 0.95.
            listener.progress(progress * 0.1f + 0.9f);
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("bz_BZTestActivity", "addBackgroundMusic success");
    }
}
