/*
 * Glide request listener that switches two views when the preview resource arrives: the loading
 * view is hidden and the image view shown.
 */
package com.cydelor.storyart.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Swaps the loading GIF for the preview image once the image is loaded; on failure the GIF stays.
 * Returning false lets Glide set the drawable itself.
 */
class PreviewLoadListener implements RequestListener<Drawable> {
    final ImageView loadingView;
    final ImageView imageView;

    PreviewLoadListener(ImageView loadingView, ImageView imageView) {
        this.loadingView = loadingView;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Nothing changes on failure: the loading view stays visible and the image view keeps its
        // current visibility.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // Glide calls this listener before it updates the target, so the views are switched just
        // before the drawable appears.
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
