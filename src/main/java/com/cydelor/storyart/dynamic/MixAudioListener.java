/*
 * Forwards progress from the audio-mixing step of a save to the SaveTask's listener, continuing
 * from the progress the video pass had reached; failure and success are only logged.
 */
package com.cydelor.storyart.dynamic;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class MixAudioListener implements BZMedia.OnActionListener {
    final SaveTask task;
    final float baseProgress;

    MixAudioListener(SaveTask task, float baseProgress) {
        this.task = task;
        this.baseProgress = baseProgress;
    }

    @Override
    public void fail() {
        BZLogUtil.e("DynamicManager", "mixAudios2Video fail");
    }

    @Override
    public void progress(float progress) {
        if (null != task.listener) {
            // Mixing adds at most 0.1 on top of baseProgress, e.g. base 0.8 and progress 0.5
            // report 0.85.
            task.listener.progress(baseProgress + progress * 0.1f);
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("DynamicManager", "mixAudios2Video success");
    }
}
