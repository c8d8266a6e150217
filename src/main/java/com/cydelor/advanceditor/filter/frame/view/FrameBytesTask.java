package com.cydelor.advanceditor.filter.frame.view;

/**
 * Sets byte image data as input of the render engine.
 */
class FrameBytesTask implements Runnable {
    final FrameSurface surface;
    final byte[] data;

    FrameBytesTask(FrameSurface surface, byte[] data) {
        this.surface = surface;
        this.data = data;
    }

    @Override
    public void run() {
        // Null data is skipped to keep the previous engine input.
        if (surface.renderEngine != null && data != null) {
            surface.renderEngine.setInputNv21(data);
        }
    }
}
