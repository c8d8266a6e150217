/*
 * Closes the loading dialog on the Handler's thread after the background task ends. The window and
 * isShowing checks make it do nothing if the dialog has no window or is already closed.
 */
package com.cydelor.storyart.common.toast;

class DismissDialogRunnable implements Runnable {
    final CommonUtils.LoadingTask loadingTask;

    DismissDialogRunnable(CommonUtils.LoadingTask loadingTask) {
        this.loadingTask = loadingTask;
    }

    @Override
    public void run() {
        if (this.loadingTask.dialog.getWindow() != null && this.loadingTask.dialog.isShowing()) {
            this.loadingTask.dialog.dismiss();
        }
    }
}
