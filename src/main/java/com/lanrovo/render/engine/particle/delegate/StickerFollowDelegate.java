/*
 * Drives one set of particle engines per detected face so that stickers follow face points. Each
 * landmark update goes through setLandMarks, which passes the landmarks to the base class and then
 * creates engines for any faces beyond those already held, one engine per particle bean. The
 * engines sit in a sparse array keyed by face index 0, 1, 2 and so on. draw feeds each face's
 * point to that face's engines as a touch position and renders a frame, and drawCache seeks them
 * back to the start. drawOnPause and release free the engines and empty the array, while onPause
 * only pauses them and keeps them.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import android.util.SparseArray;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸粒子 与人脸关键点 跟踪 的
 */
class StickerFollowDelegate extends AbsEngineDelegate {

    private static final String TAG = "StickerFollowDelegate";

    /**
     * Number of faces in the latest landmark array. It is set to 0 when landmarks are missing,
     * which makes draw skip all work even while engines are still held.
     */
    private int mFaceCount = 0;

    /**
     * Keys are always added in order starting from size(), so valueAt(i) is the list for face i.
     * Entries are only ever cleared all at once, so after the face count drops, the extra lists
     * stay in place and are simply not drawn.
     */
    private SparseArray<List<ParticleNativeHandle>> mFaceNativeHandles = new SparseArray<>();

    public StickerFollowDelegate(int frameIndex) {
        super(frameIndex);
    }

    @Override
    protected void createNativeHandles() {
        // With no faces, the count is reset but the existing engines are kept for when faces
        // return.
        if (mLandMarks == null || mLandMarks.length == 0) {
            mFaceCount = 0;
            return;
        }
        // Without beans nothing could be built, and mFaceCount keeps its previous value.
        if (mParticleBeanList == null || mParticleBeanList.size() == 0) {
            return;
        }
        mFaceCount = mLandMarks.length;
        LogUtils.log(TAG, "faceSize " + mFaceCount + " mFaceNativeHandles.size() " + " " + mFaceNativeHandles.size());
        // Example: with two face lists already built, two landmarks create nothing, and three
        // landmarks fill only index 2.
        if (mFaceNativeHandles.size() >= mFaceCount) {
            return;
        }
        // 只为新增的人脸创建粒子
        for (int index = mFaceNativeHandles.size(); index < mFaceCount; index++) {
            List<ParticleNativeHandle> validNativeHandles = new ArrayList<>();
            for (StickerParticleBeanWrapper particleBeanWrapper : mParticleBeanList) {
                // A zero handle means engine setup failed and that bean is skipped, so a face's
                // list can be shorter than the bean list or even empty.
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
                validNativeHandles.add(particleNativeHandle);
            }
            // An empty list is still stored, so the face keeps its slot and later keys stay equal
            // to their positions.
            mFaceNativeHandles.put(index, validNativeHandles);
        }
    }

    @Override
    public void draw(float[][] points) {
        if (points != null) {
            LogUtils.log(TAG, "坐标个数 " + points.length);
        } else {
            LogUtils.log(TAG, "坐标 null ");
        }
        if (mLandMarks == null || mLandMarks.length == 0) {
            return;
        }
        if (mFaceCount == 0) {
            return;
        }
        if (points == null || points.length == 0) {
            return;
        }
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        LogUtils.log(TAG, "validNativeHandles size " + mFaceNativeHandles.size());
        // Only faces that have engines, are within the current count and have a point get drawn.
        // For example, 3 lists, 2 faces and 1 point draws face 0 only.
        int mFacePointSise = Math.min(Math.min(mFaceNativeHandles.size(), mFaceCount), points.length);
        for (int pointIndex = 0; pointIndex < mFacePointSise; pointIndex++) {
            List<ParticleNativeHandle> validNativeHandles = mFaceNativeHandles.valueAt(pointIndex);
            float[] point = points[pointIndex];
            // A coordinate of exactly 0 on either axis counts as no point, and that face's engines
            // draw nothing this frame.
            if (point == null || point.length <= 1 || point[0] == 0 || point[1] == 0) {
                continue;
            }
            for (int index = 0; index < validNativeHandles.size(); index++) {
                ParticleNativeHandle particleNativeHandle = validNativeHandles.get(index);
                // The surface size is re-sent every frame from the stored image size, before the
                // emitter is moved to the face point and a frame is drawn.
                particleNativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                LogUtils.log(TAG, "第几个脸 " + pointIndex + " point x " + point[0] + " point y " + point[1]);
                particleNativeHandle.manager.particlesTouchEvent(point[0], point[1]);
                particleNativeHandle.manager.particlesOnDrawFrame(0);
            }
        }
    }


    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean mscale) {
        super.setLandMarks(landMarks, imgWidth, imgHeight, mscale);
        // Handles are built after the base call, so the face count is read from the state that
        // call leaves. Engines for new faces are created on whichever thread calls this method.
        createNativeHandles();
    }


    @Override
    public void drawCache() {
        // Nothing can be sized before the image dimensions are known.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        LogUtils.log(TAG, "drawCache");
        LogUtils.log(TAG, "drawCache mFaceNativeHandles.size()  " + mFaceNativeHandles.size());
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        // Same bound as in draw, minus the point count: only faces that have engines and are
        // within the current count.
        int size = Math.min(mFaceNativeHandles.size(), mFaceCount);
        for (int index = 0; index < size; index++) {
            List<ParticleNativeHandle> particleNativeHandles = mFaceNativeHandles.valueAt(index);
            for (ParticleNativeHandle particleNativeHandle : particleNativeHandles) {
                // Each engine draws a frame with -1, is given the image size, then seeks to 0 at
                // the current scale.
                particleNativeHandle.manager.particlesOnDrawFrame(-1);
                particleNativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                LogUtils.log(TAG, "drawCache nativeHandle  " + particleNativeHandle.nativeHandle);
                particleNativeHandle.manager.particlesSeek(0, false, mScale);
            }
        }
    }

    /**
     * After the last frame is drawn the face engines are released and the lists dropped, so
     * the next landmark update builds new ones from index 0.
     */
    @Override
    public void drawOnPause() {
        // While the image size is 0 this returns early, and the engines stay allocated until
        // release.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        LogUtils.log(TAG, "drawOnPause");
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        // Unlike drawCache, this walks every stored face, including those above the current count.
        for (int index = 0; index < mFaceNativeHandles.size(); index++) {
            List<ParticleNativeHandle> particleNativeHandles = mFaceNativeHandles.valueAt(index);
            for (ParticleNativeHandle particleNativeHandle : particleNativeHandles) {
                LogUtils.log(TAG, "drawOnPause nativeHandle  " + particleNativeHandle.nativeHandle);
                particleNativeHandle.manager.particlesOnDrawFrame(-1);
                particleNativeHandle.manager.releaseParticleFragment();
            }
        }
        mFaceNativeHandles.clear();
    }

    @Override
    public void release() {
        // Frees every face's engines without a final frame and regardless of image size. The map
        // is then emptied, so a later landmark update rebuilds from face 0.
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        for (int index = 0; index < mFaceNativeHandles.size(); index++) {
            List<ParticleNativeHandle> particleNativeHandles = mFaceNativeHandles.valueAt(index);
            for (ParticleNativeHandle particleNativeHandle : particleNativeHandles) {
                particleNativeHandle.manager.releaseParticleFragment();
            }
        }
        mFaceNativeHandles.clear();
    }

    @Override
    public void onPause() {
        // Engines are only paused and the map is left unchanged, so drawing can resume with the
        // same engines.
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        for (int index = 0; index < mFaceNativeHandles.size(); index++) {
            List<ParticleNativeHandle> particleNativeHandles = mFaceNativeHandles.valueAt(index);
            for (ParticleNativeHandle particleNativeHandle : particleNativeHandles) {
                particleNativeHandle.manager.particlesOnPause();
            }
        }
    }

    /**
     * Touches are ignored, so this delegate is driven only by landmarks.
     */
    @Override
    public void onTouchEvent(final GLSurfaceView surfaceView, MotionEvent event) {

    }
}
