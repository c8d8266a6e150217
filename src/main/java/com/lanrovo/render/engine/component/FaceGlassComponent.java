/*
 * Draws a 3D glasses sticker over the camera frame. applyConfig loads the first 3D sticker image
 * into a ThreeDimensionEngine and sets faceDetected only when that image decodes. setSize builds
 * the engine and a DistortProgram for the view size, and updateFaceData passes landmarks to the
 * engine each frame. While a sticker is loaded, setFrameBuffer swaps in a depth-enabled frame
 * buffer, and draw renders the input through DistortProgram and then the glasses into it. A
 * rebuild in setSize clears faceDetected, so the sticker has to be loaded again after a size
 * change.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.data.ThreeDimenStickerInfo;
import com.lanrovo.render.engine.effect.DistortProgram;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.FBOWithDepth;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.util.BZFileUtil;
import com.cydelor.stickersdk.threedimension.ThreeDimensionEngine;

import java.io.IOException;
import java.io.InputStream;

public class FaceGlassComponent extends StickerComponent2 {
    private static final String TAG = "l";
    /**
     * Created by setSize only for a nonzero size when DetectUtils.checkIsUls() holds. While it is
     * null, draw returns false and updateFaceData only clears lastFaceData.
     */
    private ThreeDimensionEngine threeDimEngine;
    private DistortProgram renderProgram = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Depth-enabled buffer used in place of the pipeline's frame buffer while a sticker is loaded.
     * It is sized once, from the first frame buffer passed to setFrameBuffer.
     */
    private FBOWithDepth depthFbo = null;
    /**
     * Orientation array from the last usable updateFaceData call. Null means the latest call had
     * no usable face data, and draw then skips.
     */
    private float[][] lastFaceData = null;
    /**
     * True only after loadStickerModels decodes a sticker image and hands it to the engine. It is
     * cleared by a rebuild in setSize or by a failed load.
     */
    private boolean faceDetected = false;

    public FaceGlassComponent(Context context) {
        super(context, ComponentType.FaceGlass);
    }

    @Override
    public void setSize(int width, int height) {
        // A failed check or a zero dimension drops the 3D engine but keeps renderProgram and the
        // recorded size.
        if (!DetectUtils.checkIsUls() || width == 0 || height == 0) {
            if (threeDimEngine != null) {
                threeDimEngine.release();
            }
            threeDimEngine = null;
        } else if (threeDimEngine == null || renderProgram == null || width != viewWidth || height != viewHeight) {
            releaseEngines();
            faceDetected = false;
            viewWidth = width;
            viewHeight = height;
            threeDimEngine = new ThreeDimensionEngine(width, height);
            renderProgram = new DistortProgram();
        }

        if (threeDimEngine == null) {
            LogUtils.error(TAG, "init ERROR!!!");
        }
    }

    /**
     * Frees nothing; GL resources here are freed by releaseEngines or by a rebuild in setSize.
     */
    @Override
    public void release() {
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void releaseEngines() {
        if (threeDimEngine != null) {
            threeDimEngine.release();
            threeDimEngine = null;
        }
        if (renderProgram != null) {
            renderProgram.recycle();
            renderProgram = null;
        }
        if (depthFbo != null) {
            depthFbo.uninitFBO();
            depthFbo = null;
        }
    }

    @Override
    public void applyConfig(String path, StickerConfigInfo configInfo) {
        if (configInfo != null) {
            loadStickerModels(path, configInfo.get3DStickerInfos());
        }
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO fbo) {
        // With no sticker loaded, the depth buffer is freed and super.setFrameBuffer is not
        // called, so the inherited frameBuffer keeps its earlier value.
        if (faceDetected) {
            if (depthFbo == null) {
                depthFbo = new FBOWithDepth();
                depthFbo.initFBO();
                // The size comes from the first frame buffer seen; later calls with a different
                // size keep this buffer for as long as it exists.
                depthFbo.setTexSize(fbo.getWidth(), fbo.getHeight());
            }
            super.setFrameBuffer(depthFbo);
        } else {
            if (depthFbo != null) {
                depthFbo.uninitFBO();
                depthFbo = null;
            }
        }
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || threeDimEngine == null || renderProgram == null || inputTexture == null)
            return false;

        if (viewWidth == 0 && viewHeight == 0)
            return false;

        // lastFaceData stays null until updateFaceData sees an engine, a loaded sticker and both
        // landmark arrays for this frame.
        if (lastFaceData == null || !faceDetected)
            return false;

        frameBuffer.bindFrameBuffer();
        // Clears the target, then enables blending so the glasses drawn by the engine mix with the
        // distorted input drawn just before them.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);

        renderProgram.setInputTexture(inputTexture);
        renderProgram.draw();
        // The engine draws after the input copy, so the glasses land on top of the frame.
        threeDimEngine.drawFrame();

        frameBuffer.unbindFrameBuffer();
        GLES20.glDisable(GLES20.GL_BLEND);
        return true;
    }

    @Override
    public void updateFaceData(float[][] initShapes, float[][] scales, float[][] allPointDetectShapes,
                               float[][] orientation, float[][] eye_blink, float[] mouse_status, boolean senseTimeHasFace, int shape97_count) {
        // Any missing piece clears lastFaceData, so draw returns false rather than reuse older
        // landmarks.
        if (threeDimEngine == null || !faceDetected || allPointDetectShapes == null || orientation == null) {
            lastFaceData = null;
        } else {
            lastFaceData = orientation;
            threeDimEngine.update3DLandMarks(allPointDetectShapes, orientation, scales, eye_blink, mouse_status, senseTimeHasFace, shape97_count);
        }
    }

    /**
     * Only the first entry of s3dInfo is used. A null or empty array, a missing engine, an image
     * that fails to decode, or any exception all end with faceDetected false.
     */
    public void loadStickerModels(String configFilePath, ThreeDimenStickerInfo[] s3dInfo) {
        ThreeDimenStickerInfo curInfo;
        InputStream is = null;

        if (s3dInfo == null || s3dInfo.length <= 0) {
            faceDetected = false;
            return;
        }

        curInfo = s3dInfo[0];
        try {
            // The engine must already exist from setSize. The image path joins the config folder
            // with the sticker name twice: for "stickers/" and name "g1" it opens
            // "stickers/g1/g1_0.png".
            if (threeDimEngine != null) {
                is = BZFileUtil.openInputStream(configFilePath + curInfo.name + "/" + curInfo.name + "_0.png", context);
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
                if (bitmap != null) {
                    faceDetected = true;
                    // The bitmap is recycled right after setGlassSticker returns, and the return
                    // still runs the finally block that closes the stream.
                    threeDimEngine.setGlassSticker(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), curInfo.templeLength);
                    bitmap.recycle();
                    return;
                }
            }
        } catch (Exception oE) {
            oE.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException oE) {
                    oE.printStackTrace();
                }
            }
        }
        faceDetected = false;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

}
