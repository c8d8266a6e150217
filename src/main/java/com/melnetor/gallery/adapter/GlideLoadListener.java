/*
 * Watches one Glide drawable request for a folder cell's image. When Glide fails, it decodes the
 * file at the given path itself and shows that bitmap in the holder's image view; a successful
 * load is left to Glide.
 */
package com.melnetor.gallery.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydelor.common.utils.bitmap.BitmapHelper;

class GlideLoadListener implements RequestListener<Drawable> {
    final PhotoFolderAdapter adapter;
    final String path;
    final PhotoFolderAdapter.SimpleViewHolder holder;

    GlideLoadListener(PhotoFolderAdapter adapter, String path, PhotoFolderAdapter.SimpleViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Fallback decode through the helper with a 120 by 120 target size, which keeps the bitmap
        // small for a thumbnail.
        Bitmap bitmap = BitmapHelper.decodeScaledBitmap(path, 120, 120);
        holder.mIvImage.setImageBitmap(bitmap);
        // Returning false lets Glide go on to notify the target of the failure as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // False lets Glide hand the drawable to the target as usual.
        return false;
    }
}
