/*
 * Runs one set of particle engines per detected face and places each effect at an anchor point
 * derived from that face's landmarks. setLandMarks stores the frame and then grows the per-face
 * handle map, creating one handle per bean for each new face index. draw positions and renders the
 * handles for the first mFaceCount faces. drawCache redraws them with a seek, and drawOnPause and
 * release free every handle and empty the map, so the next setLandMarks rebuilds it from face 0.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import android.util.SparseArray;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.ParticleUtil;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.util.ParticleEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 *<br> ClassName:   FaceParticleDelegate
 *<br> Description: 处理人脸相关的粒子的代理类
 * 
 */

class FaceParticleDelegate extends AbsEngineDelegate {

    private static final String TAG = "FaceParticleDelegate";

    //键为人脸的索引
    private SparseArray<List<ParticleNativeHandle>> mFaceNativeHandles = new SparseArray<>();

    /**
     * Number of faces in the latest landmark frame; it is reset to 0 when the frame has no faces,
     * and that makes draw do nothing.
     */
    private int mFaceCount = 0;

    public FaceParticleDelegate(int particleType) {
        super(particleType);
    }


    /**
     * Returns the bounding box of the points. It reads element 0 first, so the list must not be
     * empty; getRealParticleXY only calls it after checking that anchors is non-empty.
     */
    private RectF createRectFFromPoints(List<PointF> listPointF) {
        float minX = listPointF.get(0).x;
        float maxX = listPointF.get(0).x;
        float minY = listPointF.get(0).y;
        float maxY = listPointF.get(0).y;
        for (PointF pointF : listPointF) {
            if (maxX < pointF.x) {
                maxX = pointF.x;
            }
            if (maxY < pointF.y) {
                maxY = pointF.y;
            }

            if (minX > pointF.x) {
                minX = pointF.x;
            }
            if (minY > pointF.y) {
                minY = pointF.y;
            }
        }

        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * 根据 landMarks 反算出真实的粒子要处理的坐标
     * @param points          当前识别的人脸点位
     * @param wrapper         锚点与偏移信息
     * @return PointF，没有锚点时为 null
     */
    private PointF getRealParticleXY(float[] points, StickerParticleBeanWrapper wrapper) {
        int[] anchors = wrapper.anchors;
        if (anchors == null || anchors.length == 0) {
            return null;
        }
        float[] offset = wrapper.offset;

        List<PointF> listPointF = new ArrayList<>();

        for (int i = 0; i < anchors.length; i++) {
            int anchor = anchors[i];
            LogUtils.log(TAG, "anchor " + anchor);
            PointF pointF = new PointF();
            if (mIsMirror) {
                // Landmarks are packed as x,y pairs, so keypoint k sits at indices 2k and 2k+1.
                // When mirrored, the anchor is first mapped to its flipped keypoint.
                pointF.x = points[ParticleUtil.getFlipedKeyPoint(anchors[i]) * 2];
                pointF.y = points[ParticleUtil.getFlipedKeyPoint(anchors[i]) * 2 + 1];
            } else {
                pointF.x = points[anchors[i] * 2];
                pointF.y = points[anchors[i] * 2 + 1];
            }
            LogUtils.log(TAG, "point  x " + pointF.x + " y " + pointF.y);
            listPointF.add(pointF);

        }

        RectF rect = createRectFFromPoints(listPointF);

        PointF result = new PointF(rect.centerX(), rect.centerY());

        // The offset is measured in half-widths and half-heights of the anchor box, and x is
        // negated when mirrored. For example, anchors at (100,200) and (300,260) give the box
        // 100..300 by 200..260 with centre (200,230). An offset of (0.5,-1) gives dx = 200*0.5*0.5
        // = 50 and dy = 60*0.5*-1 = -30, so the result is (250,200), or (150,200) before the flip
        // below when mirrored.
        float dx = (rect.right - rect.left) * 0.5f * offset[0]  * (mIsMirror ? -1 : 1);
        float dy = (rect.bottom - rect.top) * 0.5f * offset[1];
        result.offset(dx, dy);

        LogUtils.log(TAG, "result  x " + result.x + " y " + result.y);
        // With mirroring and checkIsUls false, x is reflected across the image width; for example,
        // 150 in a 720-wide image becomes 570.
        if (mIsMirror && !DetectUtils.checkIsUls()) {
            result.x = mImgWidth - result.x;
        }

        LogUtils.log(TAG, "after result  x " + result.x + " y " + result.y);
        return result;
    }

    @Override
    protected void createNativeHandles() {
        // Clearing the count here stops draw, but the handles already built are kept for when
        // faces return.
        if (mLandMarks == null || mLandMarks.length == 0) {
            mFaceCount = 0;
            return;
        }

        if (mParticleBeanList == null || mParticleBeanList.size() == 0) {
            return;
        }

        LogUtils.log(TAG, "createNativeHandles");

        mFaceCount = mLandMarks.length;


        LogUtils.log(TAG, "faceSize " + mFaceCount + " mFaceNativeHandles.size()  " + mFaceNativeHandles.size());

        // The map only grows. When fewer faces are found, the extra handles stay alive, and draw
        // and drawCache skip them through renderSize.
        if (mFaceNativeHandles.size() >= mFaceCount) {
            return;
        }


        // Starting at the current map size creates handles only for the new face indexes. For
        // example, 1 stored face and 3 detected faces builds faces 1 and 2.
        for (int j = mFaceNativeHandles.size(); j < mFaceCount; j++) {
            List<ParticleNativeHandle> nativeHandleList = new ArrayList<>();

            for (StickerParticleBeanWrapper beanWrapper : mParticleBeanList) {
                long nativeHandle = BZParticleUtil.initParticleEngine(beanWrapper.getParticleBean(), true);
                // A failed engine init returns 0 and is skipped, so a face's list can hold fewer
                // handles than there are beans.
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

                nativeHandleList.add(particleNativeHand);
            }

            mFaceNativeHandles.put(j, nativeHandleList);

        }
    }

    @Override
    public void draw(float[][] landMarks) {
        // Reads the stored mLandMarks from setLandMarks; the landMarks argument is not read.
        if (mLandMarks == null || mLandMarks.length == 0 || mFaceCount == 0) {
            return;
        }
        LogUtils.log(TAG, "drawParticles");
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        LogUtils.log(TAG, "validNativeHandles size " + mFaceNativeHandles.size());

        // Both limits are needed: the map may hold handles for more faces than the current frame
        // has, and it may not yet hold any for some faces.
        int renderSize = Math.min(mFaceNativeHandles.size(), mFaceCount);
        for (int i = 0; i < renderSize; i++) {

            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);

            for (int j = 0; j < nativeHandles.size(); j++) {
                ParticleNativeHandle nativeHandle = nativeHandles.get(j);
                // The viewport is set to the current image size before every draw, so size changes
                // between frames are picked up.
                nativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);


                PointF pointF = getRealParticleXY(mLandMarks[i], nativeHandle.wrapper);
                if (pointF == null) {
                    continue;
                }

                LogUtils.log(TAG, "point " + pointF.toString());

                // Each frame, the computed anchor is fed in as a touch point to move the emitter,
                // and then the frame is drawn.
                nativeHandle.manager.particlesTouchEvent(pointF.x, pointF.y);
                nativeHandle.manager.particlesOnDrawFrame(0);

            }
        }
    }

    @Override
    public void drawOnPause() {
        // Returns before releasing anything if no image size has been stored yet.
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }

        LogUtils.log(TAG, "drawOnPause");
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }

        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);

            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                LogUtils.log(TAG, "drawOnPause nativeHandle  " + nativeHandle.nativeHandle);

                // After the final frame with -1, the handle is released and the map is emptied.
                nativeHandle.manager.particlesOnDrawFrame(-1L);
                nativeHandle.manager.releaseParticleFragment();
            }
        }

        // An empty map makes the next createNativeHandles call rebuild the handles for every face
        // from index 0.
        mFaceNativeHandles.clear();
    }

    @Override
    public void drawCache() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        LogUtils.log(TAG, "drawCache");
        LogUtils.log(TAG, "drawCache mFaceNativeHandles.size()  " + mFaceNativeHandles.size());

        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }

        // Only the handles for faces present in the last frame are redrawn; the extra handles are
        // left untouched.
        int renderSize = Math.min(mFaceNativeHandles.size(), mFaceCount);
        for (int i = 0; i < renderSize; i++) {

            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);

            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                // Draws with -1, sets the viewport, then seeks to 0 using the scale from the last
                // size change.
                nativeHandle.manager.particlesOnDrawFrame(-1);
                nativeHandle.manager.particlesOnSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                LogUtils.log(TAG, "drawCache nativeHandle  " + nativeHandle.nativeHandle);
                nativeHandle.manager.particlesSeek(0, false, mScale);
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses every stored handle, including those for faces that are no longer detected.
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }

        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                nativeHandle.manager.particlesOnPause();
            }
        }
    }

    @Override
    public void release() {
        // Frees every handle without the final -1 frame that drawOnPause draws.
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }

        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                nativeHandle.manager.releaseParticleFragment();
            }
        }

        mFaceNativeHandles.clear();
    }

    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean isFlip) {
        super.setLandMarks(landMarks, imgWidth, imgHeight, isFlip);
        // Must run after super so that the new face count and landmarks are visible when handles
        // are created.
        createNativeHandles();
    }

    @Override
    public void onTouchEvent(GLSurfaceView glSurfaceView, MotionEvent event) {

    }
}
