package com.cydelor.advanceditor.filter.frame.view;

/**
 * Sets sized byte image data as input of the render engine.
 */
class FrameRawTask implements Runnable {
    final FrameSurface surface;
    final byte[] data;
    final int width, height;

    FrameRawTask(FrameSurface surface, byte[] data, int w, int h) {
        this.surface = surface;
        this.data = data;
        this.width = w;
        this.height = h;
    }

    @Override
    public void run() {
        // With no engine, the data stored on the surface is applied at surface creation instead.
        if (surface.renderEngine != null) {
            surface.renderEngine.setInputFrame(data, width, height);
        }
    }
}
