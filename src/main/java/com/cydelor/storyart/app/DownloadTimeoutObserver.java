/*
 * Whenever the observed String changes, shows the download-timeout toast from the application
 * context; the value itself is ignored.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.common.toast.ToastUtil;

import instagram.story.collage.maker.R;

class DownloadTimeoutObserver implements Observer<String> {

    final PreviewActivity activity;

    DownloadTimeoutObserver(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String s) {
        ToastUtil.showStringResToast(activity.getApplicationContext(), R.string.download_timeout);
    }
}
