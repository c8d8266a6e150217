/*
 * Glide bitmap target for a PhotoPreView page. Besides showing the bitmap through the base class,
 * it marks the page's PhotoInfo enabled on success and disabled on failure. It reads that info
 * from the R.id.data tag set in onBindView.
 */
package com.melnetor.gallery.imgbrowse;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

class PhotoPreviewTarget extends BitmapImageViewTarget {
    final ImgViewPagerAdapter adapter;

    PhotoPreviewTarget(ImgViewPagerAdapter adapter, ImageView imageView) {
        super(imageView);
        this.adapter = adapter;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        PhotoInfo info = (PhotoInfo) view.getTag(R.id.data);
        if (info != null) {
            info.setEnable(false);
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        // Only PhotoPreView targets are flagged; the base call above has already set the bitmap.
        if (view == null || !(view instanceof PhotoPreView)) {
            return;
        }
        PhotoPreView view = (PhotoPreView) this.view;
        PhotoInfo info = (PhotoInfo) view.getTag(R.id.data);
        if (info != null) {
            info.setEnable(true);
        }
    }
}
