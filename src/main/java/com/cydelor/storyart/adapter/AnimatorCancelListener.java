/*
 * Animator listener that keeps a MusicAdapter reference and passes cancel through to the base
 * adapter, whose callbacks do nothing.
 */
package com.cydelor.storyart.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorCancelListener extends AnimatorListenerAdapter {

    AnimatorCancelListener(MusicAdapter musicAdapter) {
        this.owner = musicAdapter;
    }

    final MusicAdapter owner;

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }
}
