/*
 * Eases a matrix from startValues toward startValues + deltaValues over 20 frames about 15 ms
 * apart, reporting each frame. It then sets targetValues and reports the finish. Clearing running
 * or interrupting the thread stops early without onFinished.
 */
package com.cydelor.storyart.core;

import android.graphics.Matrix;

public class MatrixAnimator implements Runnable {
    private Thread animationThread = null;
    private boolean running = false;
    private Matrix matrix = null;
    private AnimationListener listener = null;
    private float[] deltaValues = new float[9];
    private float[] startValues = new float[9];
    private float[] targetValues = new float[9];
    private float[] currentValues = new float[9];

    @Override
    public void run() {
        for (int i = 0; i < 20; i++) {
            if (!this.running) {
                return;
            }
            // Ease-out cubic: i = 0 gives 1 - 0.95^3 ≈ 0.143, and i = 19 gives 1, so the last
            // frame reaches start + delta.
            double pow = 1.0d - Math.pow(0.05d * (double) (19 - i), 3.0d);
            for (int j = 0; j < 9; j++) {
                this.currentValues[j] = this.startValues[j] + ((float) (this.deltaValues[j] * pow));
            }
            this.matrix.setValues(this.currentValues);
            if (this.listener != null) {
                this.listener.onFrame(this.matrix);
            }
            try {
                Thread.sleep(15L);
            } catch (InterruptedException e) {
                return;
            }
        }
        this.matrix.setValues(this.targetValues);
        if (this.listener != null) {
            this.listener.onFinished(this.matrix);
        }
        this.running = false;
    }

    public interface AnimationListener{
        void onFrame(Matrix matrix);
        void onFinished(Matrix matrix);
    }
}
