/*
 * Reacts to the overlay video's completion by posting a PauseRunnable to the animation view;
 * onPrepared does nothing.
 */
package com.cydelor.mvengine;

import com.cydelor.overlayvideo.OverlayVideoView;

class VideoListener implements OverlayVideoView.OnVideoListener {

    final AnimationView animationView;

    VideoListener(AnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onPrepared() {
    }

    // 播放完成事件
    // Lottie 完成后暂停
    @Override
    public void onComplete(boolean finished) {
        // Only a finished playback triggers the pause; other completion calls are ignored.
        if (!finished) return;

        animationView.post(new PauseRunnable(this));
    }

}
