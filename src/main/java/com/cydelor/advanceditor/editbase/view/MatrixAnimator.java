/*
 * Animates a matrix toward a target on its own thread. start records the start and end values and
 * the difference for each entry. run then moves the caller's matrix through 20 eased frames 15 ms
 * apart, notifying the listener after each frame, and finishes by setting the exact end values.
 */
package com.cydelor.advanceditor.editbase.view;

import android.graphics.Matrix;

public class MatrixAnimator implements Runnable {
	private Thread thread = null;
	private boolean running = false;
	private Matrix targetMatrix = null;
	private OnMatrixUpdateListener listener = null;
	private float[] deltaValues = new float[9];
	private float[] startValues = new float[9];
	private float[] endValues = new float[9];
	private float[] currentValues = new float[9];

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		int i = 0;
		double r;
		while (i < 20) {
			if (!running) {
				return;
			}
			i++;
			// Cubic ease-out: r = 1 - (0.05 * (20 - i))^3, so i = 1 gives about 0.143, i = 10
			// gives 0.875 and i = 20 gives 1, with the largest steps coming first.
			r = 1 - Math.pow(0.05 * (20 - i), 3);
			for (int j = 0; j < 9; j++) {
				currentValues[j] = startValues[j]
						+ (float) (deltaValues[j] * r);

			}

			// The caller's matrix is changed in place on this thread, so listener callbacks arrive
			// off the UI thread.
			targetMatrix.setValues(currentValues);
			if (listener != null) {
				listener.onUpdate(targetMatrix);
			}

			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				// An interrupt ends the loop without applying the end values.
				return;
			}
		}
		targetMatrix.setValues(endValues);
		if (listener != null) {
			listener.onUpdate(targetMatrix);
		}
		running = false;
	}

	public void start(Matrix matrix, Matrix endMatrix,
			OnMatrixUpdateListener listener) {
		// A start call made while an animation runs is ignored, and the first animation's target
		// stays in effect.
		if (running) {
			return;
		}
		this.listener = listener;

		running = true;
		targetMatrix = matrix;
		matrix.getValues(startValues);
		endMatrix.getValues(endValues);
		for (int i = 0; i < 9; i++) {
			deltaValues[i] = endValues[i] - startValues[i];
		}
		thread = new Thread(this);
		thread.start();
	}

	public interface OnMatrixUpdateListener {
		public void onUpdate(Matrix matrix);
	}
}
