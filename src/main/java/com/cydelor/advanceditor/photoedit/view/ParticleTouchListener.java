/*
 * Forwards every touch on the view to the particle engine when one exists. It always returns true,
 * so the view consumes the whole gesture even when there is no engine.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.MotionEvent;
import android.view.View;

class ParticleTouchListener implements View.OnTouchListener {
    final EditorViewParticle particle;

    ParticleTouchListener(EditorViewParticle p) {
        this.particle = p;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (particle.particleEngine != null) {
            particle.particleEngine.handleTouch(event);
        }
        return true;
    }
}
