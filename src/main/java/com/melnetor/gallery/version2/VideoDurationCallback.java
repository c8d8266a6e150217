/*
 * Callback for a video cell's frame, applied only if the view is still bound to the same item. A
 * frame makes the item usable. No frame marks it unusable, hides its duration and shows the
 * failure image.
 */
package com.melnetor.gallery.version2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

/**
 * Shows a video cell's frame once loaded. A result for a view rebound to another item is dropped;
 * a video without a frame is marked unusable and loses its duration label.
 */
class VideoDurationCallback implements AlbumLoader.OnResultListener {
    final LayoutAdapterEx adapter;
    final TextView duration;

    VideoDurationCallback(LayoutAdapterEx adapter, TextView duration) {
        this.adapter = adapter;
        this.duration = duration;
    }

    @Override
    public void onResultLoaded(ImageView imageView, PhotoInfo info, Bitmap bitmap) {
        // The R.id.data tag holds the item the view is bound to now. A recycled view carries a
        // different item, so the stale result is dropped.
        PhotoInfo bound = (PhotoInfo) imageView.getTag(R.id.data);
        if (bound == null || !bound.equals(info)) {
            return;
        }
        // The loading flag is cleared on both paths.
        bound.setLoading(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The enable flag is read later when the cell is tapped; a false value shows an
            // invalid-video message.
            bound.setEnable(true);
        } else {
            bound.setEnable(false);
            duration.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.gallery_img_picture_failed);
        }
    }
}
