/*
 * Runs on the UI thread after a save fails: closes the export dialog and leaves the manager's
 * dialogCancelled flag false for the next save.
 */
package com.cydelor.storyart.dynamic;

class CancelRunnable implements Runnable {
    final SaveActionListener listener;

    CancelRunnable(SaveActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.exportDialog.cancel();

        if (listener.manager.dialogCancelled) {
            listener.manager.dialogCancelled = false;
        }
    }
}
