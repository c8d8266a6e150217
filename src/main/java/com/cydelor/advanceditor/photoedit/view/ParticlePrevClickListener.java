/*
 * Click handler that steps the particle engine back with previous(); it does nothing while the
 * view has no engine.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class ParticlePrevClickListener implements View.OnClickListener {
    final EditorViewParticle particle;

    ParticlePrevClickListener(EditorViewParticle p) {
        this.particle = p;
    }

    @Override
    public void onClick(View v) {
        if (particle.particleEngine != null) {
            particle.particleEngine.previous();
        }
    }
}
