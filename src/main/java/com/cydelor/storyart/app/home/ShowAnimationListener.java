/*
 * Listener for the push_in animation. It makes the subscribe button VISIBLE as soon as the
 * animation starts, so the slide-in can be seen; end and repeat do nothing.
 */
package com.cydelor.storyart.app.home;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final HomeFragment fragment;

    ShowAnimationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.subscribeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
