/*
 * Glide listener for the activity's main image. When the drawable is ready it hides the loading
 * image, shows the image view and marks the activity's image as loaded. On failure nothing is
 * changed, so the loading image stays on screen.
 */
package com.cydelor.storyart.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Drawable> {
    final NewStoryEditActivity activity;
    final ImageView imageView;

    ImageLoadListener(NewStoryEditActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object obj, Target<Drawable> target, boolean z) {
        // Returning false lets Glide handle the failure itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
        this.activity.loadingImage.setVisibility(8);
        this.imageView.setVisibility(0);
        this.activity.imageLoaded = true;
        // Returning false lets Glide still set the drawable into its target after these changes.
        return false;
    }
}
