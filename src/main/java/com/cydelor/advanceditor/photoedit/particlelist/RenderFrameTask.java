/*
 * Wraps ParticleRenderer.renderFrame in a Runnable so each frame can be queued to the GL thread.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

/**
 * Runs on the GL thread: draws one particle frame.
 */
class RenderFrameTask implements Runnable {
    final ParticleRenderer renderer;

    RenderFrameTask(ParticleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.renderFrame();
    }
}
