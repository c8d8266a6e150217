/*
 * Callback for the particle unlock or download started by ParticleSaveClickListener. It keeps that
 * listener's single-resource flag and name alongside a reference to it.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.base.ResourceListener;

class ParticleLoadCallback implements ResourceListener {

    final ParticleSaveClickListener outer;
    final boolean singleFlag;
    final String singleName;

    ParticleLoadCallback(ParticleSaveClickListener outer, boolean single, String key) {
        this.outer = outer;
        singleFlag = single;
        singleName = key;
    }

    /** Confirms once the used particles are unlocked. */
    @Override
    public void onResult(boolean success) {
        if (success) {
            outer.particle.confirmParticle();
        }
    }
}
