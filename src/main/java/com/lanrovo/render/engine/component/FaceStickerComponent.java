/*
 * Wraps a StickerComponent delegate set through setStickerDelegate. It forwards size, config,
 * textures, frame buffer, drawing, landmarks, face ids and strength to that delegate. Until a
 * delegate is set, each forwarded call does nothing, draw returns false, getFaceMarks returns null
 * and getTexture falls back to the inherited texture. Landmarks reach the delegate through
 * updateFace; the inherited updateFaceData hook is ignored.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * FaceSticker 负责人脸功能, 组件需要实现
 */
public class FaceStickerComponent extends StickerComponent2 {
    /**
     * Delegate that does all the real work; null until setStickerDelegate is called.
     */
    protected StickerComponent sticker;

    public FaceStickerComponent(Context context) {
        super(context, ComponentType.FaceSticker);
        initialize(context, false);
    }

    public void setStickerDelegate(StickerComponent sticker) {
        this.sticker = sticker;
    }

    @Override
    public Texture getTexture() {
        if (sticker != null) {
            return sticker.getTexture();
        }
        return super.getTexture();
    }

    @Override
    public void release() {
        if (sticker != null) {
            sticker.release();
        }
    }

    @Override
    public void releaseEngines() {
        if (sticker != null) {
            sticker.releaseEngines();
        }
    }

    /**
     * Returns the delegate's pasted points, or null when no delegate is set.
     */
    public float[][] getFaceMarks() {
        if (sticker != null) {
            return sticker.getPastedPoints();
        }
        return null;
    }

    /**
     * Releases the delegate's engines before resizing it, so each call releases them even when the
     * size is unchanged.
     */
    @Override
    public void setSize(int width, int height) {
        releaseEngines();
        if (sticker != null) {
            sticker.setSize(width, height);
        }
    }

    /**
     * Constructor for subclasses such as FaceMaskComponent that need a different component type.
     */
    public FaceStickerComponent(Context context, ComponentType oType) {
        super(context, oType);
        initialize(context, false);
    }

    @Override
    public void applyConfig(String pConfigPath, StickerConfigInfo configInfo) {

        if (sticker != null) {
            sticker.applyConfig(pConfigPath, configInfo);
        }

    }

    /**
     * Ignored; face input for this component arrives through updateFace.
     */
    @Override
    public void updateFaceData(float[][] initShapes, float[][] scales, float[][] allPointDetectShapes,
                               float[][] orientation, float[][] eye_blink, float[] mouse_status, boolean senseTimeHasFace, int shape97_count) {
    }

    @Override
    public void initialize(Context context, boolean transparentBack) {
        super.initialize(context, transparentBack);
    }

    @Override
    public void setInputTexture(Texture oTexture) {
        if (sticker != null) {
            sticker.setInputTexture(oTexture);
        }
    }

    @Override
    public void setFrameBuffer(FBO oFrameBuffer) {
        if (sticker != null) {
            sticker.setFrameBuffer(oFrameBuffer);
        }
    }

    /**
     * Draws through drawAndAdvance, whereas FaceMaskComponent uses drawFront.
     */
    @Override
    public boolean draw() {
        if (sticker != null) {
            return sticker.drawAndAdvance();
        }
        return false;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    /**
     * Face ids are forwarded as the delegate's frame indices.
     */
    public void setFaceIds(int[] ids) {
        if (sticker != null) {
            sticker.setFrameIndices(ids);
        }
    }

    /**
     * Strength is forwarded as the delegate's volume.
     */
    public void setStrength(float strength) {
        if (sticker != null) {
            sticker.setVolume(strength);
        }
    }

    /**
     * Passes the detected and affine landmarks and all detection flags straight through; with no
     * delegate, this frame's face data is dropped.
     */
    public void updateFace(float[][] detectedMarks, float[][] affineMarks, boolean needDetect, boolean hasFace,
                           boolean confirmedHas, boolean confirmedLost) {
        if (sticker != null) {
            sticker.setFaceLandMarks(detectedMarks, affineMarks, needDetect, hasFace, confirmedHas, confirmedLost);
        }
    }

}
