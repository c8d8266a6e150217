/*
 * A process-wide singleton keeps two stores: a map from path to AlbumSize, and a bitmap LRU cache
 * created lazily on first access. Each store is guarded by its own lock. The lazily built default
 * AlbumConfig is static and shared. calSize is a pure helper that fits an image into a requested
 * box while keeping its aspect ratio.
 */
package com.melnetor.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.DensityUtil;

import java.util.List;

public class AlbumManager {

	private ArrayMap<String, AlbumSize> mAlbumSizes = new ArrayMap<>();

	private List<PhotoInfo> imageList;

	private PhotoInfo albumInfo;

	private static AlbumConfig sAlbumConfig;

	private static LruCache<String, Bitmap> mCache;

	/**
	 * Fits a width-by-height image into a reqWidth-by-reqHeight box, keeping the ratio with
	 * integer division. For 400x300 into 600x600, the height is 600*300/400 = 450, giving 600x450.
	 * For 300x400, the height would be 800, more than 600, so it becomes 450x600. A width of zero
	 * throws ArithmeticException.
	 */
	public static AlbumSize calSize(Context context, int width, int height, int reqWidth, int reqHeight) {
		int needWidth = reqWidth;
		int needHeight = reqHeight;
		// When both ratios are exactly equal, the box first shrinks by 10dp in width and 20dp in
		// height, so the image does not fill it edge to edge.
		if (reqWidth * 1f / reqHeight == width * 1f / height) {
			needWidth = reqWidth - DensityUtil.dp2px(context, 10);
			needHeight = reqHeight - DensityUtil.dp2px(context, 20);
		}
		int firstHeight = needWidth * height / width;
		if (firstHeight > needHeight) {
			firstHeight = needHeight;
			needWidth = width * needHeight / height;
		}
		int viewWidth = needWidth;
		int viewHeight = firstHeight;
		AlbumSize albumSize = new AlbumSize(viewWidth, viewHeight);
		return albumSize;
	}

	private static class InstanceHolder {
		private final static AlbumManager instance = new AlbumManager();
	}

	private void checkCache() {
		if (mCache == null) {
			// The budget is one eighth of the heap limit in bytes. A non-positive result after the
			// int cast falls back to 10 MiB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
			mCache = new AlbumBitmapCache(this, maxMemory > 0 ? maxMemory : 1024 * 1024 * 10);
		}
	}

	public static AlbumConfig getAlbumConfig() {
		if (sAlbumConfig == null) {
			sAlbumConfig = AlbumConfig.newBuilder(null).build();
		}
		return sAlbumConfig;
	}

	public static AlbumManager getInstance() {
		return InstanceHolder.instance;
	}

	public void addCache(String key, Bitmap value) {
		checkCache();
		// The lock is the cache instance itself. checkCache must run first so that mCache is not
		// null here.
		synchronized (mCache) {
			mCache.put(key, value);
		}
	}

	public AlbumSize getAlbumSize(String path) {
		// Sizes use a separate lock from bitmaps, so the two stores never block each other.
		synchronized (mAlbumSizes) {
			return mAlbumSizes.get(path);
		}
	}

	public Bitmap getBitMap(String path) {
		checkCache();
		synchronized (mCache) {
			return mCache.get(path);
		}
	}

	public void put(String path, AlbumSize albumSize) {
		synchronized (mAlbumSizes) {
			mAlbumSizes.put(path, albumSize);
		}
	}

}
