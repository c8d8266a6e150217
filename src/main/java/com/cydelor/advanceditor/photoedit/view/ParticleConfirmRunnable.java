/*
 * Applies a bitmap captured from the particle renderer to the editor, commits the edit engine and
 * closes the panel, in that order.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.graphics.Bitmap;

/**
 * Takes the particle frame read back from GL as the result and confirms.
 */
class ParticleConfirmRunnable implements Runnable {
    final EditorViewParticle particle;
    final Bitmap bitmap;

    ParticleConfirmRunnable(EditorViewParticle particle, Bitmap bitmap) {
        this.particle = particle;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        particle.editor.applyBitmap(bitmap);
        (particle.editor.getEditEngine()).apply();
        // Runs last, after apply, so the committed bitmap is what gets confirmed.
        particle.finishConfirm();
    }
}
