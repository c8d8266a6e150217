/*
 * Maps each loading status to the screen state. LOADING shows the loading dialog. HIDE_LOADING
 * hides it and makes the preview visible, while any other status shows the preview only for a
 * template that is not dynamic.
 */
package com.cydelor.storyart.app;

import android.view.View;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.app.vm.TemplateDetailLoadingStatusEnum;

class TemplateDetailLoadingObserver implements Observer<TemplateDetailLoadingStatusEnum> {
    final TemplateDetailActivity activity;

    TemplateDetailLoadingObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(TemplateDetailLoadingStatusEnum status) {
        // Statuses are compared by their getI() values rather than by identity.
        if (status.getI() == TemplateDetailLoadingStatusEnum.LOADING.getI()) {
            activity.showLoadingDialog();
        } else if (status.getI() == TemplateDetailLoadingStatusEnum.HIDE_LOADING.getI()) {
            activity.hideLoadingDialogOnUi();
            // previewView may be null in this branch, and the view is changed only when it is not
            // already visible.
            if (activity.previewView != null && activity.previewView.getVisibility() != View.VISIBLE) {
                activity.previewView.setVisibility(View.VISIBLE);
            }
        } else { // 其余状态
            // Unlike the branch above, neither getCurrentTemplate() nor previewView is
            // null-checked here.
            if (!activity.getCurrentTemplate().isDynamicTemplate()) {
                activity.previewView.setVisibility(View.VISIBLE);
            }
        }
    }
}
