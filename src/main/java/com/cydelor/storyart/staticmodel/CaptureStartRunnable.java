/*
 * Clears the selection of one text view when run; CaptureEndRunnable restores it later with the
 * recorded state.
 */
package com.cydelor.storyart.staticmodel;

/**
 * Deselects the text view before a capture so its frame and handles are not drawn.
 */
class CaptureStartRunnable implements Runnable {
    final TextDisplayView view;

    CaptureStartRunnable(TextDisplayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setSelected(false);
    }
}
