/*
 * Spins the playing music row's icon by the animated value. It acts only while the holder's tag
 * matches selectedPosition, and it skips rotation whenever selectedPosition is 1.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter owner;

    RotationUpdateListener(MusicAdapter musicAdapter) {
        this.owner = musicAdapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (this.owner.playingHolder != null && ((Integer) this.owner.playingHolder.itemView.getTag()).intValue() == this.owner.selectedPosition && this.owner.selectedPosition != 1) {
            this.owner.playingHolder.icon.setRotation(value);
        }
    }
}
