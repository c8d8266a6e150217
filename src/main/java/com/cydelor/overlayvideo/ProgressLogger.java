/*
 * Progress callback for the native player that only writes each progress value to the debug log.
 */
package com.cydelor.overlayvideo;

import android.util.Log;

class ProgressLogger implements LottieJNI.OnProgressListener {
    final OverlayVideoView view;

    ProgressLogger(final OverlayVideoView view) {
        this.view = view;
    }

    @Override
    public void onProgress(float progress) {
        Log.d("OverlayVideoView", "onProgress() called with: progress = [" + progress + "]");
    }
}
