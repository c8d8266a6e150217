/*
 * Runnable that adds the kept resources, with their index, to the graffiti resource adapter and
 * then scrolls the list to the selected position. Each step checks for null on its own, so the
 * resources are still added when the list view is missing.
 */
package com.cydelor.advanceditor.photoedit.view;

import java.util.List;

class UpdateListRunnable implements Runnable {
    final GraffitiResourceListener owner;
    final List items;
    final int idx;

    UpdateListRunnable(GraffitiResourceListener owner, List items, int position) {
        this.owner = owner;
        this.items = items;
        this.idx = position;
    }

    @Override
    public void run() {
        if (this.owner.graffiti.resourceAdapter != null) {
            // The raw list and index go to the adapter as they were given.
            this.owner.graffiti.resourceAdapter.addResources(this.items, this.idx);
        }
        if (this.owner.graffiti.resourceAdapter != null && this.owner.graffiti.resourceListView != null) {
            this.owner.graffiti.resourceListView.scrollToPosition(this.owner.graffiti.resourceAdapter.getSelectedPosition());
        }
    }
}
