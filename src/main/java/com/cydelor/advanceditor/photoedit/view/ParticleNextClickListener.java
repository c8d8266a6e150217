/*
 * Click handler that advances the particle engine with next(); it does nothing while the view has
 * no engine.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class ParticleNextClickListener implements View.OnClickListener {
    final EditorViewParticle particle;

    ParticleNextClickListener(EditorViewParticle p) {
        this.particle = p;
    }

    @Override
    public void onClick(View v) {
        if (particle.particleEngine != null) {
            particle.particleEngine.next();
        }
    }
}
