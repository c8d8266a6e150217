/*
 * Runnable posted after the exit animation that closes the BottomSheetDialog without animation,
 * ignoring any exception thrown while dismissing.
 */
package com.cydelor.storyart.view;

class DismissDialogTask implements Runnable {

    final DialogAnimationListener listener;

    DismissDialogTask(DialogAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.dialog.dismissNow();
        } catch (Exception e) {
            // do nothing
        }
    }
}
