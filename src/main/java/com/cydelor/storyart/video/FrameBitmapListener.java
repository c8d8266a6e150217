/*
 * Receives each frame bitmap that BZMedia extracts for a BitmapLoadTask, updates the seek bar's
 * maxFrameCount from it, stores a resized copy in the bar's frameBitmaps list and asks for a
 * redraw.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.storyart.image.BitmapUtil;

class FrameBitmapListener implements BZMedia.OnGetBitmapFromVideoListener {

    final int viewWidth;
    final int viewHeight;

    final BitmapLoadTask viewSeekbarRunnable;

    FrameBitmapListener(BitmapLoadTask seekbarRunnable, int viewWidth, int viewHeight) {
        this.viewSeekbarRunnable = seekbarRunnable;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void onGetBitmapFromVideo(int index, final Bitmap bitmap) {
        // This is one tenth of the bitmap width, raised to frameSpacing and then capped at
        // frameWidth, so frameWidth wins when the two bounds cross; e.g. 180 px gives 18, or 20 if
        // frameSpacing is 20.
        viewSeekbarRunnable.seekBar.maxFrameCount = bitmap.getWidth() / 10;
        if (viewSeekbarRunnable.seekBar.maxFrameCount < viewSeekbarRunnable.seekBar.frameSpacing) {
            viewSeekbarRunnable.seekBar.maxFrameCount = viewSeekbarRunnable.seekBar.frameSpacing;
        }

        if (viewSeekbarRunnable.seekBar.maxFrameCount > viewSeekbarRunnable.seekBar.frameWidth) {
            viewSeekbarRunnable.seekBar.maxFrameCount = viewSeekbarRunnable.seekBar.frameWidth;
        }
        // BitmapLoadTask passes frame height and then frame width, so the second size here is
        // width × frameHeight / frameWidth, e.g. 180 × 90 / 60 = 270.
        Bitmap resizeBitmap = BitmapUtil.resizeBitmap(bitmap, bitmap.getWidth(), bitmap.getWidth() * viewWidth / viewHeight);
        synchronized (this) {
            viewSeekbarRunnable.seekBar.frameBitmaps.add(resizeBitmap);
        }
        // postInvalidate lets this callback request a redraw from off the UI thread.
        viewSeekbarRunnable.seekBar.postInvalidate();
    }
}
