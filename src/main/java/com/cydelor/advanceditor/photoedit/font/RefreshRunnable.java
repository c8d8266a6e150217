/*
 * Runnable that FontAdapter posts from background threads so that notifyDataSetChanged runs on the
 * UI thread.
 */
package com.cydelor.advanceditor.photoedit.font;

class RefreshRunnable implements Runnable {
    final FontAdapter adapter;

    RefreshRunnable(FontAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
