/*
 * Posted by GraffitiView's constructor to request a layout pass and then show the view, which
 * starts hidden.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.view.View;

class LayoutRunnable implements Runnable {
    final GraffitiView view;

    LayoutRunnable(GraffitiView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        view.setVisibility(View.VISIBLE);
    }
}
