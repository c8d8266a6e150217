/*
 * Forwards audio-mixing progress to the export task's listener, mapping the mixer's own progress
 * onto a slice that starts at startProgress and spans progressScale; fail and success are only
 * logged.
 */
package com.cydelor.mvengine;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class MixProgressListener implements BZMedia.OnActionListener {

    final VideoExportTask owner;
    final float startProgress;
    final float progressScale;

    MixProgressListener(VideoExportTask owner, float startProgress, float progressScale) {
        this.owner = owner;
        this.startProgress = startProgress;
        this.progressScale = progressScale;
    }

    @Override
    public void fail() {
        BZLogUtil.e("AnimationView", "addBackgroundMusic or mixAudios2Video fail");
    }

    @Override
    public void progress(float progress) {
        if (owner.listener != null) {
            // Example: with startProgress 0.99 and progressScale 0.01, mixer progress 0.5 is
            // reported as 0.995.
            owner.listener.progress(this.startProgress + progress * this.progressScale);
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("AnimationView", "addBackgroundMusic or mixAudios2Video success");
    }

}
