/*
 * Tells the RenderLayout's RenderSurfaceListener that the render surface is ready. RenderLayout
 * posts it 200 ms after onRenderSurfacePrepared.
 */
package com.cydelor.storyart.view;

class SurfacePreparedNotifier implements Runnable {
    final RenderLayout renderLayout;
    SurfacePreparedNotifier(RenderLayout layout) {
        this.renderLayout = layout;
    }

    @Override
    public void run() {
        // The listener is read when the runnable runs, so one set during the delay is still
        // called.
        if (this.renderLayout.renderSurfaceListener != null) {
            this.renderLayout.renderSurfaceListener.onRenderSurfacePrepared();
        }
    }
}
