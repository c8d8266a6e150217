/*
 * Applies a beauty effect computed by a CPU-side processor. Frames arrive as NV21 bytes with face
 * points through processFrame, and draw renders the processor's result into the assigned
 * framebuffer. The 0 to 1 intensity is scaled to a 0 to 100 level, which is sent only when it
 * differs from the last level applied. Disabling forces level 0 but keeps the stored intensity.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.CpuBeautyProcessor;
import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class CpuBeautyComponent extends Component {

    private CpuBeautyProcessor beautyProcessor;

    private float beautyLevel = defaultBeautyLevel;
    private float whiteLevel = defaultWhiteLevel;
    private static final float defaultWhiteLevel = StickerConfigInfo.PRE_WHITE_LEVEL;
    private static final float defaultBeautyLevel = StickerConfigInfo.PRE_BEAUTY_LEVEL;

    private float intensity = 0.5f;
    /**
     * Level treated as applied; it starts at 50 from the default intensity of 0.5, so a first draw
     * at that intensity sends nothing.
     */
    private int appliedLevel = (int) (intensity * 100);
    /**
     * Kept apart from the base flipped field and passed with each uploaded frame.
     */
    private boolean frameFlipped = false;

    public CpuBeautyComponent(Context context) {
        super(context, ComponentType.CPUBeauty);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean multiThread) {
        super.initialize(context, multiThread);
        beautyProcessor = new CpuBeautyProcessor(context);
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.frameFlipped = flipped;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    /**
     * Ignores the texture, because draw never reads inputTexture and pixels arrive through
     * processFrame.
     */
    @Override
    public void setInputTexture(Texture texture) {

    }

    @Override
    public void release() {
        if (beautyProcessor != null) {
            beautyProcessor.recycle();
            beautyProcessor = null;
        }
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    @Override
    public boolean draw() {

        if (frameBuffer == null || beautyProcessor == null) {
            return false;
        }

        // When disabled the level is set to 0 instead of skipping the draw, so the frame is still
        // rendered unfiltered. The stored intensity is kept, so re-enabling restores it.
        int level = enabled ? (int) (intensity * 100) : 0;
        // Example: intensity 0.25 gives level 25; disabling sends 0, and re-enabling sends 25
        // again.
        if (level != appliedLevel) {
            appliedLevel = level;
            beautyProcessor.setBeautyLevel(level);
        }

        frameBuffer.bindFrameBuffer();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        beautyProcessor.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    /**
     * @param intensity 0.0 ~ 1.0
     */
    public void setIntensity(float intensity) {
        // Equal values return early, so nothing is resent.
        if (this.intensity == intensity) {
            return;
        }
        // Map from float[0~1...] to [0~100]
        this.intensity = intensity;
        // While disabled, only the value is stored, and the next enabled draw sends it.
        if (beautyProcessor != null && enabled) {
            appliedLevel = (int) (this.intensity * 100);
            beautyProcessor.setBeautyLevel(appliedLevel);
        }
    }

    public void processFrame(byte[] nv21, int width, int height, float[][] facePoints) {
        if (beautyProcessor != null) {
            beautyProcessor.uploadFrame(nv21, width, height, frameFlipped, facePoints);
        }
    }

    @Override
    public boolean isCpuOnly() {
        return true;
    }
}
