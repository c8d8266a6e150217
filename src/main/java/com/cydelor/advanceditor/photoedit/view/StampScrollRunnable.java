/*
 * Smoothly scrolls the stamp panel's secondary list to the position fixed at construction.
 * secondaryRecycler must be set by the time this runs.
 */
package com.cydelor.advanceditor.photoedit.view;

class StampScrollRunnable implements Runnable {
    final EditorViewStamp stamp;
    final int position;

    StampScrollRunnable(EditorViewStamp stamp, int position) {
        this.stamp = stamp;
        this.position = position;
    }

    @Override
    public void run() {
        stamp.secondaryRecycler.smoothScrollToPosition(position);
    }
}
