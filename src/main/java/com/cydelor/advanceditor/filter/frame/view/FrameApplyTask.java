package com.cydelor.advanceditor.filter.frame.view;

/**
 * Applies the current frame to the render engine.
 */
class FrameApplyTask implements Runnable {
    final FrameSurface surface;

    FrameApplyTask(FrameSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        // Assumes an engine exists; setFrame only queues this task when one does.
        surface.renderEngine.setFrame(surface.frame);
    }
}
