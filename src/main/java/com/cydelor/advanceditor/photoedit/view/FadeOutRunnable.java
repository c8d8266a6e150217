/*
 * Runs on demand to hide the filter editor's hint view and start a 500 ms alpha fade from 1 to 0
 * on it.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class FadeOutRunnable implements Runnable {
    final EditorViewFilter filter;

    FadeOutRunnable(EditorViewFilter ref){
        this.filter = ref;
    }

    @Override
    public void run() {
        this.filter.hintView.setVisibility(View.GONE);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500L);
        // AnimationSet(true) makes the set's own interpolator apply to the fade it holds.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillEnabled(true);
        this.filter.hintView.startAnimation(animationSet);
    }
}
