/*
 * Runnable that scrolls the graffiti resource list to the adapter's selected position; it does
 * nothing while the adapter or the list view is null.
 */
package com.cydelor.advanceditor.photoedit.view;

class ScrollRunnable implements Runnable {
    final GraffitiResourceListener owner;

    ScrollRunnable(GraffitiResourceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.graffiti.resourceAdapter != null && this.owner.graffiti.resourceListView != null) {
            this.owner.graffiti.resourceListView.scrollToPosition(this.owner.graffiti.resourceAdapter.getSelectedPosition());
        }
    }
}
