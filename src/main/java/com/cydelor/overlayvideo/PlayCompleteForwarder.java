/*
 * Handles the native end-of-play callback: logs it, pauses the view through stop, then calls
 * onComplete(true) on the view's listener if one is set.
 */
package com.cydelor.overlayvideo;

import android.util.Log;

class PlayCompleteForwarder implements LottieJNI.OnPlayCompleteListener {
    final OverlayVideoView view;

    PlayCompleteForwarder(final OverlayVideoView view) {
        this.view = view;
    }

    @Override
    public void onPlayComplete() {
        Log.e("OverlayVideoView", "onPlayComplete: ");
        view.stop();
        OverlayVideoView.OnVideoListener videoListener = view.videoListener;
        if (videoListener != null) {
            videoListener.onComplete(true);
        }
    }
}
