/*
 * Flags the frame editor as animating while an alpha animation runs, then clears the flag and
 * toggles the color bar.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.animation.Animation;

import com.cydelor.advanceditor.editbase.base.SimpleAnimationListener;

class FrameAnimationListener extends SimpleAnimationListener {
    final float targetAlpha;
    final EditorViewFrame frame;

    FrameAnimationListener(EditorViewFrame frame, float alpha){

        this.frame = frame;
        this.targetAlpha = alpha;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.frame.isAnimating = false;
        // 8 and 0 are View.GONE and View.VISIBLE, so a target alpha of 0 shows the color bar and
        // any other value hides it.
        frame.colorBarLayout.setVisibility((this.targetAlpha != 0.0F) ? 8 : 0);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.frame.isAnimating = true;
    }
}
