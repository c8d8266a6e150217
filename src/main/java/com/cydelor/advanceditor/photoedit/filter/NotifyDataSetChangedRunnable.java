/*
 * Wraps the adapter's notifyDataSetChanged in a Runnable, so a full list rebind can be queued and
 * run later.
 */
package com.cydelor.advanceditor.photoedit.filter;

class NotifyDataSetChangedRunnable implements Runnable {
    final FilterEditRecyclerAdapter adapter;

    NotifyDataSetChangedRunnable(FilterEditRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
