/*
 * Requests one redraw of the text view when run. It calls invalidate, which must run on the UI
 * thread.
 */
package com.cydelor.storyart.staticmodel;

/**
 * Redraws the text view after a handled touch; moving, rotating and the delete handle change only
 * the matrices, which do not invalidate by themselves.
 */
class TouchEndRunnable implements Runnable {
    final TextDisplayView view;

    TouchEndRunnable(TextDisplayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
