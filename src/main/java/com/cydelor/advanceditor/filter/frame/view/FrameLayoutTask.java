package com.cydelor.advanceditor.filter.frame.view;

/**
 * Requests a new layout of the frame surface.
 */
class FrameLayoutTask implements Runnable {
    final FrameView view;

    FrameLayoutTask(FrameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Runs on the UI thread so the new margins and size take effect.
        view.surface.requestLayout();
    }
}
