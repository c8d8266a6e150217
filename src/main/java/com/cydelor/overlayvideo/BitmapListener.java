/*
 * Receives decoded frames from the native player and posts each bitmap through BitmapPoster so the
 * view's UI thread shows it; ptsMs is ignored.
 */
package com.cydelor.overlayvideo;

import android.graphics.Bitmap;

import com.cydelor.overlayvideo.listener.OnGetBitmapListener;

class BitmapListener implements OnGetBitmapListener {
    final OverlayVideoView view;

    BitmapListener(final OverlayVideoView view) {
        this.view = view;
    }

    @Override
    public void onGetBitmap(Bitmap bitmap, int ptsMs) {
        this.view.post(new BitmapPoster(this, bitmap));
    }
}
