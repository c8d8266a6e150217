/*
 * Listener for the push_out animation. When the animation ends it sets the fragment's subscribe
 * button to GONE, so the button takes no space after sliding away; start and repeat are ignored.
 */
package com.cydelor.storyart.app.home;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final HomeFragment fragment;

    HideAnimationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.subscribeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
