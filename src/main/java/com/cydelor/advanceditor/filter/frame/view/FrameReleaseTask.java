/*
 * Before releasing, stores the engine's frame effect index and a scale type chosen by whether an
 * effect is present, so FrameSurface.onSurfaceCreated can restore both on the next engine; then
 * clears the field.
 */
package com.cydelor.advanceditor.filter.frame.view;

/**
 * Saves the engine state and releases the render engine.
 */
class FrameReleaseTask implements Runnable {
    final FrameSurface surface;

    FrameReleaseTask(FrameSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (surface.renderEngine != null) {
            surface.savedState = surface.renderEngine.getFrameEffectIndex();
            surface.scaleType = surface.renderEngine.hasFrameEffect() ? "center_crop" : "fit_center";
            surface.renderEngine.release();
        }
        surface.renderEngine = null;
    }
}
