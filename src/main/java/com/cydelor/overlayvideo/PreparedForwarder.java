/*
 * Handles the native prepared callback by logging the player id and calling onPrepared on the
 * view's listener when one is set.
 */
package com.cydelor.overlayvideo;

import android.util.Log;

class PreparedForwarder implements LottieJNI.OnPreparedListener {
    final OverlayVideoView view;

    PreparedForwarder(OverlayVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(long playerId) {
        Log.e("OverlayVideoView", "onPrepared: " + playerId);
        OverlayVideoView.OnVideoListener videoListener = view.videoListener;
        if (videoListener != null) {
            videoListener.onPrepared();
        }
    }
}
