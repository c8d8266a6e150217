/*
 * Wraps a native instance: the constructor creates it and keeps its handle, and each public method
 * forwards its arguments to native code together with that handle. release frees the instance. A
 * handle of 0 means there is no live instance, so every public method checks the handle first, and
 * none of them may be called after release.
 */
package com.cydelor.stickersdk.threedimension;

import android.graphics.Bitmap;

import effect.stub.PlaceholderStub;

import com.cydelor.common.utils.AssertUtil;
import com.cydelor.mediabridgelib.detect.DetectUtils;

public class ThreeDimensionEngine {
    private native long initEngine(int viewportW, int viewportH, boolean flipY);

    private native void set3DLandMarks(long handle, float[][] pos, float[][] out_pos, float[][] out_uv, float[][] out_normal,
                                       float[] facial_matrix, boolean updateRotateAndPos, boolean imageOrientationUp, boolean needTransposeIntrinsicMatrix);

    private native void draw(long handle);

    private native int set3DGlassSticker(long handle, PlaceholderStub stickerPlaceHolderImpl, Bitmap bitmap, int w, int h, int orientation);

    private native void unInitEngine(long handle);

    /**
     * Native instance handle: nonzero from a successful construction until release sets it back to
     * 0.
     */
    private long handle = 0;


    public ThreeDimensionEngine(int viewportW, int viewportH) {
        handle = initEngine(viewportW, viewportH, true);
        AssertUtil.assertTrue(handle != 0);
    }

    public void update3DLandMarks(float[][] pos, float[][] out_pos, float[][] out_uv, float[][] out_normal,
                                  float[] facial_matrix, boolean updateRotateAndPos, int orientation) {
        AssertUtil.assertTrue(handle != 0);
        boolean useUlsLib = DetectUtils.useUlsLib();
        // The image counts as upright unless the ULS library is in use and IMAGE_ORIENT is
        // something other than 90. The same useUlsLib value also goes to native code as the
        // transpose-intrinsic-matrix flag.
        boolean imageOrientationUp = !useUlsLib || DetectUtils.IMAGE_ORIENT == 90;
        set3DLandMarks(handle, pos, out_pos, out_uv, out_normal, facial_matrix, updateRotateAndPos, imageOrientationUp, useUlsLib);
    }

    public void drawFrame() {
        AssertUtil.assertTrue(handle != 0);
        draw(handle);
    }

    public void setGlassSticker(Bitmap bitmap, PlaceholderStub stickerPlaceHolderImpl, int w, int h, int orientation) {
        AssertUtil.assertTrue(handle != 0);
        set3DGlassSticker(handle, stickerPlaceHolderImpl, bitmap, w, h, orientation);
    }

    public void release() {
        AssertUtil.assertTrue(handle != 0);
        unInitEngine(handle);
        handle = 0;
    }
}
