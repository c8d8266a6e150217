/*
 * Runnable that asks the gallery's data server to reload the media buckets.
 */
package com.melnetor.gallery.version2;

/**
 * Reloads the media buckets; the result arrives in OnRefreshCompleted.
 */
class RefreshRunnable implements Runnable {
    final GalleryActivity activity;

    RefreshRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing if the activity has no data server.
        if (activity.mGalleryDataServer != null) {
            activity.mGalleryDataServer.refreshData();
        }
    }
}
