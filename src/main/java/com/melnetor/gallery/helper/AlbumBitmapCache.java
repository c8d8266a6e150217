/*
 * Caps cached bitmaps by total pixel-byte size rather than by entry count.
 */
package com.melnetor.gallery.helper;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class AlbumBitmapCache extends LruCache<String, Bitmap> {

	final AlbumManager albumManager;

	AlbumBitmapCache(AlbumManager albumManager, int maxSize) {
		super(maxSize);
		this.albumManager = albumManager;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// The returned value is getByteCount(), so maxSize is a byte budget; for example, a
		// 100x100 ARGB_8888 bitmap counts as 40000.
		return value.getByteCount();
	}
}
