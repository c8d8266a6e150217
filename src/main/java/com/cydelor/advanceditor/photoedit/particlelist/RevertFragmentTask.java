/*
 * Reverts one particle fragment in the engine and resizes the engine to the renderer's width and
 * height. It then redraws and hands the revert's return value to RevertButtonsUpdate on the after
 * view.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

class RevertFragmentTask implements Runnable {

    final ParticleRenderer renderer;

    RevertFragmentTask(ParticleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        final int remainingFragments = this.renderer.particleEngine.revertParticleFragment();
        this.renderer.particleEngine.particlesOnSurfaceChanged(0, 0, this.renderer.width, this
                .renderer.height);
        this.renderer.firstFrame = true;
        this.renderer.glView.requestRender();
        this.renderer.afterView.post(new RevertButtonsUpdate(this, remainingFragments));
    }

}
