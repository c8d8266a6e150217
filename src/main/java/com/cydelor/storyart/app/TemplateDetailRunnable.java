/*
 * Runnable that calls TemplateDetailActivity.onDownloadTimeout when it runs, e.g. after being
 * posted with a delay.
 */
package com.cydelor.storyart.app;

class TemplateDetailRunnable implements Runnable {
    final TemplateDetailActivity activity;

    TemplateDetailRunnable(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onDownloadTimeout();
    }
}
