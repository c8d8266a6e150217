/*
 * Holds the view strongly until it runs, then lays the children out for the current previewMode
 * and calls onRenderStart only when a listener is set.
 */
package com.lanrovo.render.engine.view;

/**
 * Runs on the main thread once the render surface is ready: lays the children out for the image
 * and tells the listener rendering has started.
 */
class SurfaceReadyRunnable implements Runnable {
    final FilterView view;

    SurfaceReadyRunnable(FilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyLayout(view.previewMode);
        if (view.surfaceListener != null) {
            view.surfaceListener.onRenderStart();
        }
    }
}
