/*
 * Carries a full adapter refresh onto the UI thread for refreshOnUiThread.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

class NotifyRunnable implements Runnable {
    final GraffitiAdapter adapter;

    NotifyRunnable(GraffitiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
