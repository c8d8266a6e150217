/*
 * Listener for the audio mixing step of a VideoSaveTask: it logs failure and success and forwards
 * scaled progress to the task's listener when one is set.
 */
package com.cydelor.storyart.activity;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class MixAudioListener implements BZMedia.OnActionListener {
    final VideoSaveTask task;
    final float offset;

    MixAudioListener(VideoSaveTask task, float offset) {
        this.task = task;
        this.offset = offset;
    }

    @Override
    public void fail() {
        BZLogUtil.e("bz_BZTestActivity", "mixAudios2Video fail");
    }

    @Override
    public void progress(float progress) {
        BZMedia.OnActionListener listener = this.task.listener;
        if (listener != null) {
            // Progress fills a tenth of the overall range starting at offset, e.g. offset 0.8 and
            // step progress 0.5 give 0.85.
            listener.progress(this.offset + (progress * 0.1f));
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("bz_BZTestActivity", "mixAudios2Video success");
    }
}
