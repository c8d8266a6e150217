/*
 * Animates a Matrix from a start to a goal on a background thread. animate records start and end
 * values and their per-entry differences, then starts a thread that runs run(). run writes 20
 * eased steps into the start Matrix, calling the listener after each, and finally sets the exact
 * end values. Starting a new animation while one is running stops the old thread first. The
 * listener is called on the worker thread.
 */
package com.cydelor.advanceditor.photoedit.rotate;

import android.graphics.Matrix;

import com.cydelor.advanceditor.editbase.network.StreamUtil;

/**
 * 矩阵动画播放
 */
public class RotateAnimator implements Runnable {

    private Thread worker = null;
    /**
     * Set by animate and cleared by stop or at the end of run; run checks it before each step.
     */
    private boolean running = false;

    private Matrix target = null;

    private float[] delta = new float[9];
    private float[] startValues = new float[9];
    private float[] endValues = new float[9];
    private float[] tempValues = new float[9];

    private MatrixUpdateListener listener = null;

    public boolean isRunning() {
        return running;
    }

    /**
     * 中断播放动画的线程
     *
     * */
    public void stop() {
        running = false;
        // The interrupt wakes the worker from sleep, so it returns without writing the end values.
        worker.interrupt();
        StreamUtil.releaseThread(worker);
        worker = null;
    }

    /**
     * 播放动画，计算新值 (回调函数)
     *
     * worker.start() 会调用本方法
     * 通过回调接口通知外部矩阵变化
     *
     * */
    public void run() {
        int totalStep = 20;
        for (int i = 0; i < totalStep; i++) {
            if (!running) {
                return;
            }
            // Ease-out curve, percent = 1 − (0.05·(19−i))³: i=0 gives about 0.143, i=10 about
            // 0.909, and i=19 exactly 1.
            double percent = 1.0 - Math.pow(0.05 * (totalStep - i - 1), 3.0);
            for (int j = 0; j < 9; j++) {
                tempValues[j] = startValues[j] + (float) (delta[j] * percent);
            }

            // update target
            target.setValues(tempValues);

            if (listener != null) {
                listener.onMatrixChanged(target);
            }

            // 20 steps, 300 ms
            try {
                // 20 steps of 15 ms take about 300 ms, plus the time spent updating.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }

        // Writing endValues directly removes any float error left by start plus delta.
        target.setValues(endValues);
        if (listener != null) {
            listener.onMatrixChanged(target);
        }

        running = false;
    }

    /**
     * 从起点矩阵，按delta[], 更新到终点矩阵
     * 通过回调函数通知外部
     * 实现缓动效果
     *
     * */
    public void animate(Matrix start, Matrix goal, MatrixUpdateListener uListener) {
        if (running) {
            // The old worker must stop before the shared value arrays are overwritten.
            stop();
        }

        listener = uListener;
        running = true;
        // The caller's start Matrix itself is changed in place on the worker thread.
        target = start;

        start.getValues(startValues);
        goal.getValues(endValues);

        // 计算各项的偏移量
        for (int i = 0; i < 9; i++) {
            delta[i] = endValues[i] - startValues[i];
        }

        // 播放动画Matrix
        worker = new Thread(this);
        worker.start();
    }


    // 矩阵更新回调接口
    public interface MatrixUpdateListener {
        void onMatrixChanged(Matrix matrix);
    }
}
