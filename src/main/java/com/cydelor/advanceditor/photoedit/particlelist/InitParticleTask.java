/*
 * Runs on the GL thread for action 2 of ParticleActionTask. When an edit is set, it builds a
 * native particle engine from the edit's bean, creates and sizes its surface, adds it as a new
 * fragment and records the edit's name once in pathList. It then posts the hide-views task on the
 * main handler with a 200 ms delay.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.opengl.GLSurfaceView;

import com.cydelor.particlelib.BZParticleUtil;

class InitParticleTask implements Runnable {

    final ParticleActionTask task;

    InitParticleTask(ParticleActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.renderer.editInfo != null) {
            // Continuous rendering keeps the new particles animating until HideParticleTask
            // switches back to RENDERMODE_WHEN_DIRTY.
            this.task.renderer.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            final long particle = BZParticleUtil.initParticleEngine(this.task.renderer.editInfo
                    .getParticleBean(), true);
            BZParticleUtil.particlesOnSurfaceCreated(particle);
            BZParticleUtil.particlesOnSurfaceChanged(particle, 0, 0, this.task
                    .renderer.width, this.task.renderer.height);
            this.task.renderer.particleEngine.addParticleFragment(particle);
            if (!this.task.renderer.pathList.contains(this.task.renderer.editInfo.getName())) {
                this.task.renderer.pathList.add(this.task.renderer.editInfo.getName());
            }
        }

        // The hide task is created once and reused, so HideParticleTask can remove the same
        // Runnable that is posted here.
        if (this.task.renderer.hideTask == null) {
            this.task.renderer.hideTask = this.task.renderer.new HideViewsTask(this.task.renderer.beforeView, this.task.renderer.afterView);
        }

        this.task.renderer.mainHandler.postDelayed(this.task.renderer.hideTask, 200L);
    }
}
