/*
 * Observer for a network-error event: it shows the network_error string as a toast and closes
 * TemplateDetailActivity.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.common.toast.ToastUtil;

import instagram.story.collage.maker.R;

class TemplateDetailNetworkErrorObserver implements Observer<String> {
    final TemplateDetailActivity activity;

    TemplateDetailNetworkErrorObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String s) {
        // The toast uses the activity's own activity field as its context.
        ToastUtil.showStringResToast(activity.activity, R.string.network_error);
        activity.finish();
    }
}
