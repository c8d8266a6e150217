/*
 * Runs one particle engine per bean and places each one at a fixed point relative to the whole
 * image, with no use of face data. setLandMarks records the image size and then creates the
 * handles once, after the size is known and only while the list is empty. draw positions and
 * renders every handle, drawCache redraws them with a seek, onPause pauses them, and release frees
 * them and empties the list so they can be created again.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.util.List;

/**
 * <br> ClassName:   ScreenParticleDelegate
 * 
 */

class ScreenParticleDelegate extends AbsEngineDelegate {

    private static final String TAG = "ScreenParticleDelegate";

    public ScreenParticleDelegate(int particleType) {
        super(particleType);
    }

    /**
     * The position is the image centre moved by the offset in half-widths and half-heights. For
     * example, a 1280x720 image with offset (0,-0.5) gives centre (640,360) and dy = 720*0.5*-0.5
     * = -180, so the result is (640,180). It returns null when the offset has fewer than two
     * values.
     */
    private PointF getRealParticleXY(StickerParticleBeanWrapper wrapper) {
        if (wrapper == null || wrapper.offset == null || wrapper.offset.length < 2) {
            return null;
        }
        float[] offset = wrapper.offset;

        RectF rect = new RectF(0, 0, mImgWidth, mImgHeight);
        PointF result = new PointF(rect.centerX(), rect.centerY());

        float dx = (rect.right - rect.left) * 0.5f * offset[0];
        float dy = (rect.bottom - rect.top) * 0.5f * offset[1];

        result.offset(dx, dy);

        return result;
    }

    @Override
    protected void createNativeHandles() {
        // Handles are created only after setLandMarks has supplied a non-zero size.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }

        if (mParticleBeanList == null || mParticleBeanList.size() == 0) {
            return;
        }

        // An existing list blocks rebuilding, so handles are created once until release clears
        // them.
        if (mNativeHandles.size() > 0) {
            return;
        }

        for (StickerParticleBeanWrapper beanWrapper : mParticleBeanList) {
            long nativeHandle = BZParticleUtil.initParticleEngine(beanWrapper.getParticleBean(), true);
            // A bean whose engine init returns 0 gets no handle and is never drawn.
            if (nativeHandle == 0) {
                continue;
            }
            BZParticleUtil.particlesOnSurfaceCreated(nativeHandle);
            LogUtils.log(TAG, "nativeHandle " + nativeHandle);
            ParticleNativeHandle particleNativeHand = new ParticleNativeHandle();
            particleNativeHand.manager = new ParticleEngineManager();
            particleNativeHand.manager.addParticleFragment(nativeHandle);
            particleNativeHand.nativeHandle = nativeHandle;
            particleNativeHand.wrapper = beanWrapper;

            mNativeHandles.add(particleNativeHand);

        }
    }

    @Override
    public void draw(float[][] landMarks) {
        // The landMarks argument is not read; positions depend only on the image size and each
        // bean's offset.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }

        // Every frame resizes the viewport, moves the emitter to the computed point and draws
        // frame 0.
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            nativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);

            PointF pointF = getRealParticleXY(nativeHandle.wrapper);
            if (pointF == null) {
                continue;
            }

            LogUtils.log(TAG, "坐标 x " + pointF.x + " y " + pointF.y);

            nativeHandle.manager.particlesTouchEvent(pointF.x, pointF.y);
            nativeHandle.manager.particlesOnDrawFrame(0);
        }

    }

    @Override
    public void drawOnPause() {

    }

    @Override
    public void drawCache() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }

        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }

        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            // Uses the same -1 draw, resize and seek-to-0 order as the face delegate, with mScale
            // taken from the last size change.
            nativeHandle.manager.particlesOnDrawFrame(-1);
            nativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);
            // Seeks to the start position, at the current scale.
            nativeHandle.manager.particlesSeek(0, false, mScale);
        }

    }

    @Override
    public void onPause() {
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }

        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            nativeHandle.manager.particlesOnPause();
        }

    }

    @Override
    public void release() {
        // After each fragment is released the list is emptied, so the next setLandMarks creates
        // the handles again.
        if (mNativeHandles != null && mNativeHandles.size() > 0) {
            for (ParticleNativeHandle nativeHandle : mNativeHandles) {
                nativeHandle.manager.releaseParticleFragment();
            }
        }

        mNativeHandles.clear();
    }

    @Override
    public void onTouchEvent(GLSurfaceView glSurfaceView, MotionEvent event) {

    }

    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean isFlip) {
        // Must run after super so that the size checks in createNativeHandles see the new
        // dimensions.
        super.setLandMarks(landMarks, imgWidth, imgHeight, isFlip);
        createNativeHandles();
    }
}
