/*
 * Removes the current particle fragment and forces a redraw with firstFrame set. It then posts
 * FragmentButtonsUpdate to the before view with the fragment counts read before and after the
 * removal.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

class RemoveFragmentTask implements Runnable {

    final ParticleRenderer renderer;

    RemoveFragmentTask(ParticleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        final int sizeBefore = this.renderer.particleEngine.getParticleFragmentSize();
        this.renderer.particleEngine.removeCurrentParticleFragment();
        final int sizeAfter = this.renderer.particleEngine.getParticleFragmentSize();
        this.renderer.firstFrame = true;
        this.renderer.glView.requestRender();
        this.renderer.beforeView.post(new FragmentButtonsUpdate(this, sizeBefore, sizeAfter));
    }
}
