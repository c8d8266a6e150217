/*
 * Delayed step posted by RetryClickListener2 that hides the pressed-state overlay again; INVISIBLE
 * keeps its layout space, so nothing around it shifts.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import instagram.story.collage.maker.R;

class HidePressRunnable implements Runnable {
    final RetryClickListener2 owner;

    HidePressRunnable(RetryClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
    }
}
