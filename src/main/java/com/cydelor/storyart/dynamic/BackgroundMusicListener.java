/*
 * Receives callbacks from the background-music step of a save and reports its progress in the last
 * tenth of the range through the SaveTask's listener, e.g. 0.5 becomes 0.95; failure and success
 * are only logged.
 */
package com.cydelor.storyart.dynamic;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class BackgroundMusicListener implements BZMedia.OnActionListener {
    final SaveTask task;

    BackgroundMusicListener(SaveTask task) {
        this.task = task;
    }

    @Override
    public void fail() {
        BZLogUtil.e("DynamicManager", "addBackgroundMusic fail");
    }

    @Override
    public void progress(float progress) {
        if (null != task.listener) {
            task.listener.progress(0.9f + progress * 0.1f);
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("DynamicManager", "addBackgroundMusic success");
    }
}
