/*
 * Runnable that forwards a click to the PhotoPreView's mClickListener, passing the view itself,
 * when a listener is set.
 */
package com.melnetor.gallery.imgbrowse;

class ViewClickRunnable implements Runnable {
    final PhotoPreView view;

    ViewClickRunnable(PhotoPreView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mClickListener != null) {
            view.mClickListener.onClick(view);
        }
    }
}
