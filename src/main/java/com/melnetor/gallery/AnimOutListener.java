/*
 * Sets the folder list GONE only when the animation ends, so the list stays visible while it
 * slides out; start and repeat need no action.
 */
package com.melnetor.gallery;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the folder list once its slide-out has ended.
 */
class AnimOutListener implements Animation.AnimationListener {
    final GalleryLayout layout;

    AnimOutListener(GalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.mRecyclerViewPhotoFolder.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
