/*
 * Receives thumbnail results from AlbumLoader and applies them to a photo cell only when the image
 * view still holds the item the load was for. A bitmap is shown center-cropped and marks the item
 * enabled; a null bitmap marks it disabled, hides the placeholder text and shows a failure image.
 */
package com.melnetor.gallery.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

class ThumbnailLoadListener implements AlbumLoader.OnResultListener {
    final PhotoAdapter adapter;
    final TextView placeholder;

    ThumbnailLoadListener(PhotoAdapter adapter, TextView placeholder) {
        this.adapter = adapter;
        this.placeholder = placeholder;
    }

    @Override
    public void onResultLoaded(ImageView imageView, PhotoInfo info, Bitmap bitmap) {
        PhotoInfo photoInfo = (PhotoInfo) imageView.getTag(R.id.data);
        // The view's tag may point to another item by the time the load ends, so a result for a
        // different item is dropped; the match uses PhotoInfo.equals, which compares paths.
        if (photoInfo != null && photoInfo.equals(info)) {
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                photoInfo.setEnable(true);
            } else {
                photoInfo.setEnable(false);
                placeholder.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.gallery_img_picture_failed);
            }
        }
    }
}
