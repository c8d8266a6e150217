/*
 * Fades the playing music row in step with a running animator, but only while the holder tagged by
 * MusicClickListener still shows the selected position. The icon and name take the animated value
 * as alpha; the shadow rescales it, so 0.8 gives 0, 0.9 gives 0.5 and 1.0 gives 1.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter owner;

    AlphaUpdateListener(MusicAdapter musicAdapter) {
        this.owner = musicAdapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (this.owner.playingHolder != null && ((Integer) this.owner.playingHolder.itemView.getTag()).intValue() == this.owner.selectedPosition) {
            this.owner.playingHolder.icon.setAlpha(value);
            this.owner.playingHolder.nameText.setAlpha(value);
            this.owner.playingHolder.iconShadow.setAlpha((value - 0.8f) / 0.2f);
        }
    }
}
