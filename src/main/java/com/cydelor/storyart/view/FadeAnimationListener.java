/*
 * When an animation ends, the panel's sticker control panel is shown again. The panel reference is
 * handed to a ShowViewRunnable, which DensityUtil.runOnUiThread runs.
 */
package com.cydelor.storyart.view;

import android.view.animation.Animation;

import com.cydelor.common.utils.DensityUtil;

class FadeAnimationListener implements Animation.AnimationListener {
    final StoryEditPanal panel;
    FadeAnimationListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view change is routed through runOnUiThread, not made directly in this callback.
        DensityUtil.runOnUiThread(new ShowViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
