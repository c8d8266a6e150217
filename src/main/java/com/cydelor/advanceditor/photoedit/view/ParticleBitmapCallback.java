/*
 * Receives the particle panel's rendered bitmap and hands the outcome to the panel with post. A
 * live bitmap goes to ParticleConfirmRunnable. A null or recycled bitmap shows a save-failed toast
 * instead.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.graphics.Bitmap;

import com.cydelor.advanceditor.photoedit.particlelist.BitmapCallback;

class ParticleBitmapCallback implements BitmapCallback<Bitmap> {
    final EditorViewParticle particle;
    ParticleBitmapCallback(EditorViewParticle particle) {
        this.particle = particle;
    }

    @Override
    public void onResultAttached(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Called on the GL thread; the result is taken on the UI thread.
            particle.post(new ParticleConfirmRunnable(particle, bitmap));
        } else {
            particle.post(new ShowSaveFailedRunnable(this));
        }
    }
}
