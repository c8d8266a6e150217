/*
 * Passes the action's touch point to the particle engine; ParticleActionTask queues this on the GL
 * thread after every action.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

class TouchEventTask implements Runnable {

    final ParticleActionTask task;

    TouchEventTask(ParticleActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.renderer.particleEngine.particlesTouchEvent(this.task.x, this.task.y);
    }
}
