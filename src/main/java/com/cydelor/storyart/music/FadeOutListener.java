/*
 * Runs the fade-out after a rescan, applying each frame's alpha to the scanning text and progress
 * bar. At zero it hides both, shows the rescan tip again and clears the activity's scanning flag.
 */
package com.cydelor.storyart.music;

import android.animation.ValueAnimator;
import android.view.View;

import com.cydelor.storyart.R;

class FadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    final LocalAudioListActivity activity;

    FadeOutListener(LocalAudioListActivity act) {
        activity = act;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        activity.scanningText.setAlpha(value);
        activity.progressView.setAlpha(value);
        if (value <= 0) {
            activity.scanningText.setVisibility(View.GONE);
            activity.progressView.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
            activity.scanning = false;
        }
    }
}
