/*
 * Glide listener that swaps a loading placeholder for the content image once a drawable is ready.
 * On failure nothing changes, so the loading view stays visible. Both callbacks return false, so
 * Glide still sets the resource on, or reports the error to, the target as usual.
 */
package com.cydelor.storyart.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Drawable> {

    final PreviewActivity.PreviewPagerAdapter holder;
    final ImageView loadingView;
    final ImageView contentView;

    ImageLoadListener(PreviewActivity.PreviewPagerAdapter holder, ImageView loadingView, ImageView contentView) {
        this.holder = holder;
        this.loadingView = loadingView;
        this.contentView = contentView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
        // The loading indicator is left as is; returning false lets Glide's normal error handling
        // run.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model,
            Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        return false;
    }
}
