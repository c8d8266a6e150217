/*
 * Dismisses TemplateDetailActivity's loading dialog if it exists and is showing; otherwise running
 * the task does nothing.
 */
package com.cydelor.storyart.app;

class TemplateDetailDismissTask implements Runnable {

    final TemplateDetailActivity activity;

    TemplateDetailDismissTask(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
