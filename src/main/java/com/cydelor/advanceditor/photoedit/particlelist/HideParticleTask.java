/*
 * Runs on the GL thread for action 4 of ParticleActionTask. It resets the renderer's particle
 * flags, draws one frame with time -1 and puts the view back to render-on-demand.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.opengl.GLSurfaceView;

class HideParticleTask implements Runnable {

    final ParticleActionTask task;

    HideParticleTask(ParticleActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Cancelling the delayed hide-views task first keeps it from firing after this step has
        // run.
        this.task.renderer.mainHandler.removeCallbacks(this.task.renderer.hideTask);
        this.task.renderer.hideTask = null;
        this.task.renderer.particleActive = false;
        this.task.renderer.firstFrame = true;
        this.task.renderer.particleEngine.particlesOnDrawFrame(-1L);
        this.task.renderer.glView.requestRender();
        this.task.renderer.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
