/*
 * Bridges a frame capture to the UI thread. onFrameCaptured runs on the GL thread: it unregisters
 * itself, keeps the bitmap and posts itself to the filter view. run then applies the bitmap,
 * commits the edit engine and confirms.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.view.RenderSurface;

/**
 * Takes the next frame the filter surface draws (on the GL thread) as the filter result, then
 * confirms on the UI thread.
 */
class FilterCaptureListener implements RenderSurface.FrameCaptureListener, Runnable {
    final EditorViewFilter filterView;
    private Bitmap frame;

    FilterCaptureListener(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onFrameCaptured(Bitmap frame) {
        // Unregistering first means later frames cannot confirm a second time.
        filterView.filterRender.setFrameCaptureListener(null);
        this.frame = frame;
        // post moves run onto the UI thread, where the editor and views are touched.
        filterView.post(this);
    }

    @Override
    public void run() {
        filterView.editor.applyBitmap(frame);
        filterView.editor.getEditEngine().apply();
        filterView.finishConfirm();
    }
}
