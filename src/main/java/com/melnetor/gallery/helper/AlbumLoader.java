/*
 * Lets the gallery ask for a video frame without knowing how it is read; the callback passes back
 * the view and the item along with the bitmap.
 */
package com.melnetor.gallery.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Loads a video's frame for a view; the result arrives on the main thread.
 */
public interface AlbumLoader {

    void loadVideoFrameAtTime(ImageView imageView, PhotoInfo info, OnResultListener listener);

    interface OnResultListener {
        /**
         * The bitmap is null when no frame could be read.
         */
        void onResultLoaded(ImageView imageView, PhotoInfo info, Bitmap bitmap);
    }
}
