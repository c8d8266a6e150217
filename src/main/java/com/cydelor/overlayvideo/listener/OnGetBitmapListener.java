/*
 * Callback through which an overlay decoder hands out its frames one at a time.
 */
package com.cydelor.overlayvideo.listener;

import android.graphics.Bitmap;

/**
 * Receives each decoded overlay frame with its presentation time in ms.
 */
public interface OnGetBitmapListener {
    void onGetBitmap(Bitmap bitmap, int ptsMs);
}
