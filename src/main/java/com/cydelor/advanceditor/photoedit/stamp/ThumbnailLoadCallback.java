/*
 * Load callback that StampAdapter gives to ThumbCache for a cell whose thumbnail was missing. On
 * success it holds the adapter's lock, puts the item's now-available thumbnail on the image it
 * kept, and fades the image in. On failure it does nothing, so the placeholder stays.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import shop.thumb.ThumbCache;

class ThumbnailLoadCallback implements ThumbCache.OnStampDownloadListener {
    final StampAdapter adapter;
    final ImageView imageView;
    final int position;

    ThumbnailLoadCallback(StampAdapter adapter, ImageView imageView, int position) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onDownloaded(boolean success) {
        if (success) {
            synchronized (this.adapter.lock) {
                // The item is looked up again by its kept position in the adapter's current list.
                this.imageView.setImageBitmap(this.adapter.stamps.get(this.position).getThumbnail());
                AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                // The fade goes from fully transparent to opaque over 250 ms.
                localAlphaAnimation.setDuration(250L);
                this.imageView.startAnimation(localAlphaAnimation);
            }
        }
    }
}
