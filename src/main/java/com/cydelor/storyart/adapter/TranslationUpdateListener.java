/*
 * Slides the playing music row's normal layout vertically by the animated value, in pixels. It
 * acts only while the holder's tag still matches the adapter's selectedPosition.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter owner;

    TranslationUpdateListener(MusicAdapter musicAdapter) {
        this.owner = musicAdapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (this.owner.playingHolder != null && ((Integer) this.owner.playingHolder.itemView.getTag()).intValue() == this.owner.selectedPosition) {
            this.owner.playingHolder.normalLayout.setTranslationY(value);
        }
    }
}
