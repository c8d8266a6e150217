/*
 * Waits for the music layout's slide-down animation to end, then hands a HideMusicPanelTask to
 * DensityUtil.runOnMainThread to make the layout invisible.
 */
package com.cydelor.storyart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cydelor.common.utils.DensityUtil;

class SlideOutAnimatorListener extends AnimatorListenerAdapter {

    final SlideInTask task;

    SlideOutAnimatorListener(SlideInTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        DensityUtil.runOnMainThread(new HideMusicPanelTask(this));
    }
}
