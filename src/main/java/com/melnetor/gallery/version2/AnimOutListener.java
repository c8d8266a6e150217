/*
 * Animation listener that hides the folder overlay after it has slid out.
 */
package com.melnetor.gallery.version2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the folder overlay once its slide-out has ended.
 */
class AnimOutListener implements Animation.AnimationListener {
    final GalleryLayoutEx layout;

    AnimOutListener(GalleryLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The overlay is set to GONE only at the end, so it stays on screen while the animation
        // plays and no longer takes touches afterwards.
        layout.rootFolderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
