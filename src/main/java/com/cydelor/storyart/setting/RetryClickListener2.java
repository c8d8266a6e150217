/*
 * Retry button handler for QAWebActivity: flashes a pressed overlay for 100 ms, then either shows
 * the network-error panel again or hides it, restarts the spinner animation and reloads the
 * activity's url.
 */
package com.cydelor.storyart.setting;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;

import instagram.story.collage.maker.R;

class RetryClickListener2 implements View.OnClickListener{
    final QAWebActivity activity;
    final AnimationDrawable drawable;

    RetryClickListener2(QAWebActivity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
        // new Handler() binds to the looper of the clicking thread, the UI thread, so
        // HidePressRunnable runs there 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new HidePressRunnable(this),100);
        // The network is checked anew on each tap, and only a connected device triggers a reload.
        if(!NetworkUtil.isNetworkConnected(activity.getApplicationContext())){
            activity.networkErrorLayout.setVisibility(View.VISIBLE);
            activity.loadingImage.setVisibility(View.GONE);
        }else{
            activity.networkErrorLayout.setVisibility(View.GONE);
            activity.loadingImage.setVisibility(View.VISIBLE);
            drawable.start();
            activity.webView.loadUrl(activity.url);
        }
    }
}
