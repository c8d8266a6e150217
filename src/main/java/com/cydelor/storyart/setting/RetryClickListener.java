/*
 * Retry button handler for SettingWebActivity. It briefly shows a pressed overlay, then rechecks
 * connectivity. Offline, it shows the error panel again; online, it starts the loading animation
 * and reloads the activity's URL.
 */
package com.cydelor.storyart.setting;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;

import instagram.story.collage.maker.R;

class RetryClickListener implements View.OnClickListener {
    final SettingWebActivity activity;
    final AnimationDrawable drawable;

    RetryClickListener(SettingWebActivity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View view) {
        // The pressed overlay becomes visible at once, and HideRetryRunnable is posted on the
        // click thread's looper to run 100 ms later.
        activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new HideRetryRunnable(this), 100L);
        if (!NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
            activity.networkErrorLayout.setVisibility(View.VISIBLE);
            activity.loadingImage.setVisibility(View.GONE);
        } else {
            activity.networkErrorLayout.setVisibility(View.GONE);
            activity.loadingImage.setVisibility(View.VISIBLE);
            drawable.start();
            activity.webView.loadUrl(activity.url);
        }
    }
}
