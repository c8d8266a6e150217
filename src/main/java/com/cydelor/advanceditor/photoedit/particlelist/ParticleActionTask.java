/*
 * Dispatches one particle action at touch point x, y. Action 2 queues InitParticleTask on the GL
 * thread. Action 4 queues HideParticleTask, posts ShowControlsTask to the before view and calls
 * the draw listener. Every action, including others, then queues a TouchEventTask with the same
 * point.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

class ParticleActionTask implements Runnable {

    final ParticleRenderer renderer;

    final int action;

    final float x;

    final float y;


    ParticleActionTask(ParticleRenderer renderer, int action, float x, float y) {
        this.renderer = renderer;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 2:
                if (this.renderer.glView != null) {
                    this.renderer.glView.queueEvent(new InitParticleTask(this));
                }
                break;
            case 4:
                if (this.renderer.glView != null) {
                    this.renderer.glView.queueEvent(new HideParticleTask(this));
                }
                this.renderer.beforeView.post(new ShowControlsTask(this));
                if (this.renderer.drawListener != null) {
                    this.renderer.drawListener.onDrawn();
                }
        }
        // queueEvent runs tasks in the order they are queued, so the touch reaches the engine
        // after the init or hide step.
        if (this.renderer.glView != null) {
            this.renderer.glView.queueEvent(new TouchEventTask(this));
        }

    }
}
