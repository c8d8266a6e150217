/*
 * Click handler that cancels the particle panel. Each click calls handleCancel(-1) on the panel
 * and does nothing else.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class ParticleCancelListener implements View.OnClickListener {

    final EditorViewParticle particle;

    ParticleCancelListener(EditorViewParticle particle) {
        this.particle = particle;
    }

    @Override
    public void onClick(View v) {
        particle.handleCancel(-1);
    }
}
