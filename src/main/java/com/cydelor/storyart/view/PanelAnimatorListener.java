/*
 * Listens for the end of a panel slide animation and hands a PanelSlideEndTask, built with this
 * listener and so with its PanelSlideTask host, to DensityUtil.runOnMainThread.
 */
package com.cydelor.storyart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cydelor.common.utils.DensityUtil;

class PanelAnimatorListener extends AnimatorListenerAdapter {
    final PanelSlideTask host;

    PanelAnimatorListener(PanelSlideTask hostView) {
        this.host = hostView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        DensityUtil.runOnMainThread(new PanelSlideEndTask(this));
    }
}
