/*
 * Refreshes the stamp panel's list. When the secondary list exists, it also scrolls that list to
 * the selected index.
 */
package com.cydelor.advanceditor.photoedit.view;

class StampRefreshRunnable implements Runnable {

    final EditorViewStamp stamp;

    StampRefreshRunnable(EditorViewStamp stamp) {
        this.stamp = stamp;
    }

    @Override
    public void run() {
        stamp.stampPanel.notifyDataSetChanged();
        if (stamp.secondaryRecycler != null) {
            // Scrolls only for a selection that is in range. An index of -1, or one at or past the
            // item count, is skipped.
            if (stamp.selectedIndex != -1 && stamp.selectedIndex < stamp.stampPanel.getItemCount()) {
                stamp.secondaryRecycler.smoothScrollToPosition(stamp.selectedIndex);
            }
        }
    }
}
