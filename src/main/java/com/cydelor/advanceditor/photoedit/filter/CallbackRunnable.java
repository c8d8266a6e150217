/*
 * Runnable that, when run, calls the long-press helper's item long-click listener, and does
 * nothing if no listener is set.
 */
package com.cydelor.advanceditor.photoedit.filter;

class CallbackRunnable implements Runnable {
    final FilterEditListView.LongPressHelper holder;

    CallbackRunnable(FilterEditListView.LongPressHelper holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.longClickListener != null) {
            holder.longClickListener.onItemLongClick();
        }
    }
}
