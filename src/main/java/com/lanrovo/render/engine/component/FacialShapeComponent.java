/*
 * Reshapes faces in the frame with a FacialShapeEngine. setFaceMarks packs the landmark arrays of
 * all faces into one float buffer and counts the faces. draw converts that buffer to screen
 * coordinates through toScreenMarks and keeps the result for getShapeResult. It then has the
 * engine render from the input texture into the frame buffer texture using the stored shape
 * levels. The engine is created by setSize, which toScreenMarks calls with the input size every
 * frame.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.stickersdk.facialshape.FacialShapeEngine;

public class FacialShapeComponent extends Component {
    private FacialShapeEngine shapeEngine = null;
    /**
     * Component-owned level object, filled by setShapeLevel through copyFrom rather than replaced.
     */
    private FacialShapeLevel shapeLevel = new FacialShapeLevel();
    private float[] faceMarks;
    private int faceCount = 0;
    private boolean mirrored = false;
    private int rotation = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int unusedStride = 0;
    /**
     * Screen-space marks from the last draw that reached the conversion; a null conversion result
     * is stored here too.
     */
    private float[] shapeResult = null;

    public FacialShapeComponent(Context context) {
        super(context, ComponentType.FacialShape);
        initialize(context, false);
    }

    /**
     * Zero sizes are ignored, the first real size creates the engine if missing, an unchanged size
     * is a no-op, and a changed size recreates the engine.
     */
    public void setSize(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }

        if (viewWidth != 0 && viewHeight != 0) {
            if (viewWidth == width && viewHeight == height) {
                return;
            }

            if (shapeEngine != null) {
                shapeEngine.release();
                shapeEngine = null;
            }

            shapeEngine = new FacialShapeEngine(context, width, height);
            viewWidth = width;
            viewHeight = height;
        } else {
            if (shapeEngine == null) {
                shapeEngine = new FacialShapeEngine(context, width, height);
            }
            viewWidth = width;
            viewHeight = height;
        }

    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void release() {
        if (shapeEngine != null) {
            shapeEngine.release();
            shapeEngine = null;
        }
    }

    public float[] getShapeResult() {
        return shapeResult;
    }

    @Override
    public void setInputTexture(Texture inputTexture) {
        super.setInputTexture(inputTexture);
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    @Override
    public boolean draw() {
        // faceCount is zero when no array passed the length check in setFaceMarks.
        if (frameBuffer == null || faceMarks == null || faceCount == 0 || !enabled) {
            return false;
        }
        shapeResult = toScreenMarks(inputTexture.getWidth(), inputTexture.getHeight());
        if (shapeResult == null) {
            return false;
        }
        if (shapeEngine != null) {
            shapeEngine.render(inputTexture.getTexName(), frameBuffer.getTexName(),
                    shapeLevel, shapeResult, faceCount);
        }
        return true;
    }

    /**
     * A null level keeps the current values.
     */
    public void setShapeLevel(FacialShapeLevel level) {
        if (level != null) {
            shapeLevel.copyFrom(level);
        }
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    /**
     * Keeps only arrays holding at least twice getFaceCountNum() floats and copies them back to
     * back, reusing the buffer when the total length is unchanged. If getFaceCountNum() returns
     * 10, arrays of 20, null and 20 floats give a 40-float buffer and faceCount 2, while an array
     * of 15 floats is left out.
     */
    public void setFaceMarks(float[][] marks) {
        if (marks == null) {
            faceMarks = null;
            faceCount = 0;
        } else {
            int length = 0;
            for (float[] markArr : marks) {
                if (markArr != null &&
                        markArr.length >= DetectUtils.getFaceCountNum() * 2) {
                    length += markArr.length;
                }
            }
            if (faceMarks == null || faceMarks.length != length) {
                faceMarks = new float[length];
            }
            // The zero check avoids dividing by zero; integer division drops any leftover floats.
            faceCount = DetectUtils.getFaceCountNum() == 0 ? 0 : faceMarks.length / (DetectUtils.getFaceCountNum() * 2);
            int destPos = 0;
            for (float[] arr : marks) {
                if (arr != null && arr.length >= DetectUtils.getFaceCountNum() * 2) {
                    System.arraycopy(arr, 0, faceMarks, destPos, arr.length);
                    destPos += arr.length;
                }
            }
        }
    }

    /**
     * Returns null with no frame buffer or faces; otherwise DetectUtils reverts the packed marks
     * using flipped, the inverse of needsRefresh, and quality.
     */
    private float[] toScreenMarks(int imageWidth, int imageHeight) {
        setSize(imageWidth, imageHeight);
        if (frameBuffer == null || faceMarks == null || faceCount == 0) {
            return null;
        }
        return DetectUtils.revertProcessMarks(faceMarks, flipped, !needsRefresh, quality, imageWidth, imageHeight);
    }
}
