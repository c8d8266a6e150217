/*
 * Renderer draw callback. Each onDrawn posts a ParticleNoopRunnable onto the particle view's
 * message queue and does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.particlelist.ParticleRenderer;

class ParticleDataCallback implements ParticleRenderer.DrawListener {
    final EditorViewParticle particle;

    ParticleDataCallback(EditorViewParticle particle) {
        this.particle = particle;
    }

    @Override
    public void onDrawn() {
        particle.post(new ParticleNoopRunnable(ParticleDataCallback.this));
    }
}
