/*
 * Applies a selection state to a text view when run. The caller can record the state before
 * deselecting the view and restore it with this afterwards.
 */
package com.cydelor.storyart.staticmodel;

/**
 * Restores the selection a text view had before a capture.
 */
class CaptureEndRunnable implements Runnable {
    final TextDisplayView view;
    final boolean selected;

    CaptureEndRunnable(TextDisplayView view, boolean selected) {
        this.view = view;
        this.selected = selected;
    }

    @Override
    public void run() {
        view.setSelected(selected);
    }
}
