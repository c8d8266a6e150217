/*
 * Waits for the music panel's hide animation to finish, then posts a HidePanelEndTask through
 * DensityUtil.runOnUiThread so the panel is made invisible once it has slid out.
 */
package com.cydelor.storyart.app.mv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cydelor.common.utils.DensityUtil;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final HidePanelTask hideTask;

    HideAnimatorListener(HidePanelTask hideTask) {
        this.hideTask = hideTask;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        DensityUtil.runOnUiThread(new HidePanelEndTask(this));
    }
}
