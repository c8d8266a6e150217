package com.cydelor.advanceditor.filter.blur.view;

/**
 * Requests a new layout of the blur surface.
 */
class BlurLayoutTask implements Runnable {
    final BlurView view;

    BlurLayoutTask(BlurView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Runs on the UI thread to apply margins set by the layout update.
        view.surface.requestLayout();
    }
}
