/*
 * Observer for a download timeout: it hides the loading dialog and shows the download_timeout
 * string as a toast; the activity stays open.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.common.toast.ToastUtil;

import instagram.story.collage.maker.R;

class TemplateDetailTimeoutObserver implements Observer<String> {
    final TemplateDetailActivity activity;

    TemplateDetailTimeoutObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String s) {
        //  下载资源超时  取消动画展示并提示超时
        activity.hideLoadingDialogOnUi();
        // Unlike the network-error observer, it does not call finish, so the user can try again.
        ToastUtil.showStringResToast(activity.activity, R.string.download_timeout);
    }
}
