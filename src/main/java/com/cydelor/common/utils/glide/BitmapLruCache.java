/*
 * LRU memory cache of bitmaps keyed by string, bounded by total bytes instead of entry count.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(final int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        // Weight is row stride times height: 100 rows of 400 bytes count as 40000 bytes.
        return value.getRowBytes() * value.getHeight();
    }
}
