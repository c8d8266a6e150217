/*
 * Runs one particle engine per bean at the position of a finger on a GL surface. onTouchEvent
 * queues work onto the surface's render thread: a press rebuilds the engines, and a lift or cancel
 * draws a last frame and frees them. Every event, including those, also queues a draw that moves
 * the engines to the touch point. setLandMarks only records the image size, which
 * createNativeHandles, drawCache and drawOnPause require to be non-zero. The engines live in the
 * inherited mNativeHandles list.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.util.List;

/**
 * 跟随触摸位置的粒子
 */
class TouchParticleDelegate extends AbsEngineDelegate {

    private static final String TAG = "TouchParticleDelegate";

    public TouchParticleDelegate(int frameIndex) {
        super(frameIndex);
    }

    @Override
    protected void createNativeHandles() {
        // Until setLandMarks supplies a size, a press builds nothing and the following draws find
        // no engines.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        if (mParticleBeanList == null || mParticleBeanList.size() <= 0) {
            return;
        }
        // The list is emptied before rebuilding, so each press yields one entry per bean whose
        // engine setup returned a non-zero handle.
        mNativeHandles.clear();
        for (StickerParticleBeanWrapper particleBeanWrapper : mParticleBeanList) {
            long nativeHandle = BZParticleUtil.initParticleEngine(particleBeanWrapper.getParticleBean(), true);
            if (nativeHandle == 0) {
                continue;
            }
            BZParticleUtil.particlesOnSurfaceCreated(nativeHandle);
            LogUtils.log(TAG, "nativeHandle " + nativeHandle);
            ParticleNativeHandle particleNativeHandle = new ParticleNativeHandle();
            particleNativeHandle.manager = new ParticleEngineManager();
            particleNativeHandle.manager.addParticleFragment(nativeHandle);
            particleNativeHandle.nativeHandle = nativeHandle;
            particleNativeHandle.wrapper = particleBeanWrapper;
            mNativeHandles.add(particleNativeHandle);
        }
    }


    @Override
    public void draw(final float[][] points) {
        // Only the first point's x and y are passed on, and the engines are moved here but not
        // drawn.
        if (points == null || points.length == 0) {
            return;
        }
        if (points[0] == null || points[0].length == 0) {
            return;
        }
        final int size = mNativeHandles.size();
        if (size <= 0) {
            return;
        }

        for (int index = 0; index < size; index++) {
            for (ParticleNativeHandle particleNativeHandle : mNativeHandles) {
                particleNativeHandle.manager.particlesTouchEvent(points[0][0], points[0][1]);
            }
        }
    }


        @Override
        public void setLandMarks ( float[][] landMarks, int imgWidth, int imgHeight, boolean mscale){
            // Landmarks and the scale flag are ignored and the base method is not called. Only the
            // size is kept, for later engine setup and sizing.
            mImgWidth = imgWidth;
            mImgHeight = imgHeight;
        }


        @Override
        public void drawCache () {
            if (mImgWidth == 0 || mImgHeight == 0) {
                return;
            }
            LogUtils.log(TAG, "drawCache mNativeHandles.size()  " + mNativeHandles.size());
            if (mNativeHandles == null || mNativeHandles.size() <= 0) {
                return;
            }
            for (ParticleNativeHandle particleNativeHandle : mNativeHandles) {
                // Each engine draws a frame with -1, is given the image size, then seeks to 0 at
                // the current scale.
                particleNativeHandle.manager.particlesOnDrawFrame(-1);
                particleNativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                LogUtils.log(TAG, "drawCache nativeHandle  " + particleNativeHandle.nativeHandle);
                // Seeks to the start position, at the current scale.
                particleNativeHandle.manager.particlesSeek(0, false, mScale);
            }
        }

        @Override
        public void drawOnPause () {
            // Skipped while the image size is 0, in which case the engines stay allocated until
            // release.
            if (mImgWidth == 0 || mImgHeight == 0) {
                return;
            }
            if (mNativeHandles == null || mNativeHandles.size() <= 0) {
                return;
            }
            for (ParticleNativeHandle particleNativeHandle : mNativeHandles) {
                LogUtils.log(TAG, "drawOnPause nativeHandle  " + particleNativeHandle.nativeHandle);
                // After the frame with -1 each engine is freed, and the list is then emptied so
                // the next press builds fresh ones.
                particleNativeHandle.manager.particlesOnDrawFrame(-1);
                particleNativeHandle.manager.releaseParticleFragment();
            }
            mNativeHandles.clear();
        }

        @Override
        public void release () {
            // Frees the engines without a final frame and regardless of image size.
            if (mNativeHandles != null && mNativeHandles.size() > 0) {
                for (ParticleNativeHandle particleNativeHandle : mNativeHandles) {
                    particleNativeHandle.manager.releaseParticleFragment();
                }
            }
            mNativeHandles.clear();
        }

        @Override
        public void onPause () {
            // Engines are only paused and the list is kept.
            if (mNativeHandles == null || mNativeHandles.size() <= 0) {
                return;
            }
            for (ParticleNativeHandle particleNativeHandle : mNativeHandles) {
                particleNativeHandle.manager.particlesOnPause();
            }
        }

        @Override
        public void onTouchEvent (final GLSurfaceView surfaceView, MotionEvent event){
            int actionMasked = event.getAction();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    // Engine creation is queued on the render thread ahead of the draw queued
                    // below for the same event, so the press point reaches the new engines.
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            createNativeHandles();
                        }
                    });
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // On lift or cancel, the queued drawOnPause empties the list before this
                    // event's draw runs, so that draw finds no engines and returns. requestRender
                    // then asks the view for another frame.
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            drawOnPause();
                            surfaceView.requestRender();
                        }
                    });

                    break;
                }
            }

            // Coordinates are read now, on the calling thread, and captured by value because the
            // event object itself is not passed to the queued task.
            final float x = event.getX();
            final float y = event.getY();
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    final float[][] points = new float[][]{
                            {x, y}
                    };
                    draw(points);
                }
            });
        }
    }
