/*
 * Runs a beauty and whitening program on raw pixel data supplied through setInput and draws the
 * result into the assigned frame buffer. isCpuOnly reports true even though drawing uses GLES. The
 * beauty and white levels live in fields and are pushed to the program whenever it is created,
 * resized or drawn while enabled, because the program object can be replaced. setSize rebuilds the
 * program only when the size actually changes. draw passes pixels, size, flip, refresh state,
 * quality and landmarks on every call.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.effect.BeautyProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 仅CPU实现，但内部的处理却是调用的GLES接口
 */
public class GlBeautyComponent extends Component {

    private static final float defaultBeautyLevel = StickerConfigInfo.PRE_BEAUTY_LEVEL;
    private static final float defaultWhiteLevel = StickerConfigInfo.PRE_WHITE_LEVEL;

    private float[][] landmarks;
    private int imageWidth, imageHeight;

    private BeautyProgram beautyProgram;
    private float beautyLevel = defaultBeautyLevel;
    /**
     * Both levels start from the StickerConfigInfo presets and survive program rebuilds.
     */
    private float whiteLevel = defaultWhiteLevel;

    private boolean flipY = false;
    private byte[] pixelData = null;
    private boolean disabled = false;

    private int previousWidth = 0;
    private int previousHeight = 0;
    private boolean cpuOnlyMode;


    public GlBeautyComponent(Context context) {
        super(context, ComponentType.GLBeauty);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean cpuOnly) {
        super.initialize(context, cpuOnly);
        cpuOnlyMode = cpuOnly;
        beautyProgram = new BeautyProgram(context, cpuOnly);
        // Only the white level is pushed at creation. The beauty level reaches the program through
        // setSize, reapplyLevels or an enabled draw.
        setWhiteLevel(whiteLevel);
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        if (beautyProgram != null) {
            beautyProgram.setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    /**
     * The texture is ignored because the source is the byte array given to setInput.
     */
    @Override
    public void setInputTexture(Texture texture) {

    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void release() {
        if (beautyProgram != null) {
            beautyProgram.recycle();
            beautyProgram = null;
        }
        landmarks = null;
        pixelData = null;
        imageWidth = imageHeight = 0;
    }

    @Override
    public boolean isCpuOnly() {
        return true;
    }

    /**
     * Sends the cached levels to the current program without changing them.
     */
    public void reapplyLevels() {
        setWhiteLevel(whiteLevel);
        setBeautyLevel(beautyLevel);
    }

    @Override
    public void setFrameBuffer(FBO iFbo) {
        super.setFrameBuffer(iFbo);
    }

    @Override
    public void setFlipped(boolean flippedY) {
        flipY = flippedY;
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || beautyProgram == null || pixelData == null) {
            return false;
        }

        // When disabled, both levels are zeroed in the program only. The fields keep their values,
        // so the next enabled draw restores them.
        if (!enabled) {
            beautyProgram.setBeautyLevel(0f);
            beautyProgram.setWhiteLevel(0f);
        } else {
            setBeautyLevel(beautyLevel);
            setWhiteLevel(whiteLevel);
        }
        // The input is handed over on every draw, so the program always works on the buffer most
        // recently given to setInput.
        beautyProgram.setInput(pixelData, imageWidth, imageHeight, flipY, !needsRefresh, quality, landmarks);
        frameBuffer.bindFrameBuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        beautyProgram.draw();
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    public void setWhiteLevel(float iWhiteLevel) {
        whiteLevel = iWhiteLevel;
        if (beautyProgram != null) {
            beautyProgram.setWhiteLevel(whiteLevel);
        }
    }

    /**
     * The first call (stored size 0x0) only resizes the existing program. A later call with a
     * different size recycles it and builds a new one in the stored cpuOnly mode, while the same
     * size again changes nothing. For example, 720x1280 followed by 1080x1920 rebuilds the
     * program.
     */
    public void setSize(int width, int height) {
        if (previousWidth != 0 && previousHeight != 0) {
            if (previousWidth != width || previousHeight != height) {
                if (beautyProgram != null) {
                    beautyProgram.recycle();
                    beautyProgram = null;
                }
                beautyProgram = new BeautyProgram(context, cpuOnlyMode);
                beautyProgram.setSize(width, height);
            }
        } else {
            if (beautyProgram != null) {
                beautyProgram.setSize(width, height);
            }
        }

        previousWidth = width;
        previousHeight = height;
        // Pushing the levels here gives a freshly built program the cached values.
        setWhiteLevel(whiteLevel);
        setBeautyLevel(beautyLevel);
    }

    public void setInput(byte[] data, int width, int height, float[][] landmarks) {
        // The array is kept by reference, not copied, so the caller's later writes reach the next
        // draw.
        pixelData = data;
        imageWidth = width;
        imageHeight = height;
        this.landmarks = landmarks;
    }

}
