/*
 * Restores the photo view held by its PhotoClickListener to full opacity, undoing the dimming that
 * listener applies on a tap.
 */
package com.melnetor.gallery.adapter;

class ResetAlphaRunnable implements Runnable {
    final PhotoClickListener clickListener;

    ResetAlphaRunnable(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.view.setAlpha(1f);
    }
}
