/*
 * Wraps ParticleRenderer.releaseGl in a Runnable so the release can be queued to the GL thread.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

/**
 * Runs on the GL thread: frees the frame buffers, programs and texture.
 */
class ReleaseTask implements Runnable {
    final ParticleRenderer renderer;

    ReleaseTask(ParticleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.releaseGl();
    }
}
