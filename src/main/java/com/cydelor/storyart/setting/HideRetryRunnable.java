/*
 * Hides the network-error retry press view in the activity held by the given RetryClickListener;
 * INVISIBLE keeps the view's layout space.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import instagram.story.collage.maker.R;

class HideRetryRunnable implements Runnable {
  final RetryClickListener owner;

  HideRetryRunnable(RetryClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
  }
}
