/*
 * Runnable posted by BitmapListener that sets one decoded frame bitmap as the owning view's image.
 */
package com.cydelor.overlayvideo;

import android.graphics.Bitmap;

class BitmapPoster implements Runnable {
    final BitmapListener owner;
    final Bitmap bitmap;

    BitmapPoster(BitmapListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.owner.view.setImageBitmap(this.bitmap);
    }
}
