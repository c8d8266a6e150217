/*
 * Posted by VideoListener when the video finishes: pauses the media player if one exists, rewinds
 * to frame 0, and pauses Lottie only when not looping.
 */
package com.cydelor.mvengine;

class PauseRunnable implements Runnable {

    final VideoListener parent;

    PauseRunnable(VideoListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.animationView.mediaPlayer != null) {
            parent.animationView.mediaPlayer.pause();
        }

        parent.animationView.seekToFrame(0);
        // lottie 完成后暂停
        if (!parent.animationView.loop) {
            parent.animationView.lottieView.pauseAnimation();
        }
    }

}
