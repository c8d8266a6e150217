/*
 * Runs the selected filter effect from the input texture into the frame buffer. setFilter builds a
 * program through FilterProgramFactory. draw lets video-magic and bling programs render on their
 * own when their updateEffect accepts the frame. Otherwise it binds the frame buffer and draws
 * with the aspect ratio, strength and region, plus a rotation for multi-exposure programs. Size
 * changes, sticker config, face data and engine release do nothing here.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.RectF;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.effect.MultiExposureFilterProgram;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import effect.program.BlingProgram;
import effect.program.VideoMagicProgram;

public class FilterComponent extends StickerComponent2 {
    /**
     * Blend strength passed to setPercent; setFilter resets it to 0.7 whenever the filter changes.
     */
    private float filterStrength = 0.7f;
    private DefaultFilterProgram filterProgram = null;
    private Filter filter = null;
    /**
     * Passed to setCenterRadius on every normal draw; null until setRegion is called.
     */
    private RectF region = null;
    private boolean paused = false;
    /**
     * Read only for multi-exposure programs while needsRefresh is true, and compared against 90
     * and 270.
     */
    private int rotation = 0;

    public FilterComponent(Context context) {
        super(context, ComponentType.Filter);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean transparentBack) {
        super.initialize(context, transparentBack);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void setSize(int width, int height) {
        // Filter 无需实现
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void applyConfig(String path, StickerConfigInfo configInfo) {
        // Filter 无需实现
    }

    @Override
    public void updateFaceData(float[][] initShapes, float[][] scales, float[][] allPointDetectShapes,
                               float[][] orientation, float[][] eye_blink, float[] mouse_status, boolean senseTimeHasFace, int shape97_count) {
        // Filter 无需实现
    }

    /**
     * Clearing filter as well lets a later setFilter with the same filter build a new program
     * instead of returning early.
     */
    @Override
    public void release() {
        if (filterProgram != null) {
            filterProgram.recycle();
            filterProgram = null;
        }
        filter = null;
    }

    @Override
    public void releaseEngines() {
        // Filter 无需实现
    }

    public RectF getRegion() {
        return region;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Null when no filter program exists.
     */
    public float[] getParticles() {
        if (filterProgram != null) {
            return filterProgram.getParticles();
        }
        return null;
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    /**
     * Needs a program, a filter, a frame buffer and an input texture. While disabled or paused,
     * the program still receives the input size each frame, but nothing is drawn.
     */
    @Override
    public boolean draw() {
        if (frameBuffer == null || filterProgram == null || filter == null || inputTexture == null) {
            return false;
        }
        if (!enabled || paused) {
            filterProgram.setSize(inputTexture.getWidth(), inputTexture.getHeight());
            return false;
        }

        boolean isVideoEffectDraw = false;
        // A video-magic program draws itself only when updateEffect accepts the input size and
        // flip state; the normal path below is then skipped.
        if (filterProgram instanceof VideoMagicProgram) {
            final VideoMagicProgram vmProgram = (VideoMagicProgram) filterProgram;
            if (vmProgram.updateEffect(inputTexture.getWidth(), inputTexture.getHeight(), flipped)) {
                vmProgram.setViewport(inputTexture.getTexName(), frameBuffer.getTexName());
                isVideoEffectDraw = true;
            }
        }
        boolean isBlingEffectDraw = false;
        if (filterProgram instanceof BlingProgram) {
            final BlingProgram blingProgram = (BlingProgram) filterProgram;
            // The bling check uses the frame buffer size, not the input size, and targets the
            // frame buffer's texture.
            if (blingProgram.updateEffect(frameBuffer.getWidth(), frameBuffer.getHeight(), flipped)) {
                blingProgram.updateViewport(inputTexture.getTexName(), frameBuffer.getTexture().getTexName());
                isBlingEffectDraw = true;
            }
        }
        if (isBlingEffectDraw || isVideoEffectDraw) {
            return true;
        }
        // angle stays 0, so the non-refresh multi-exposure branch passes no rotation.
        int angle = 0;
        DefaultFilterProgram program = filterProgram;
        float relStrength = filterStrength;
        Texture input;
        input = inputTexture;
        frameBuffer.bindFrameBuffer();
        program.refreshParams();

        // Float division: a 720x1280 buffer gives 0.5625.
        float ratio = 1.0f * frameBuffer.getWidth() / frameBuffer.getHeight();
        program.setAspectRatio(ratio);
        if (filterProgram instanceof MultiExposureFilterProgram) {
            // While needsRefresh holds, the aspect is fixed at 0.75, or 4/3 when rotated by 90 or
            // 270. A flipped frame mirrors the angle, so 90 becomes 270 and 0 becomes 360.
            if (needsRefresh) {
                float imageRatio = 0.75f;
                if (rotation == 270 || rotation == 90) {
                    imageRatio = 4.f / 3.f;
                }
                ((MultiExposureFilterProgram) filterProgram).setRotationAndAspect(flipped ? 360 - rotation : rotation, imageRatio);
            } else {
                ratio = 1.0f * frameBuffer.getWidth() / frameBuffer.getHeight();
                ((MultiExposureFilterProgram) filterProgram).setRotationAndAspect(angle, ratio);
            }
        }
        program.setInputTexture(input);
        program.setPercent(relStrength);
        program.setCenterRadius(region);
        program.draw();
        frameBuffer.unbindFrameBuffer();
        return true;
    }

    /**
     * An equal filter is ignored. Otherwise the old program is recycled and a new one is made;
     * with a null filter no program remains and draw returns false. Strength returns to 0.7 in
     * both cases, so a custom strength has to be set after the filter.
     */
    public void setFilter(Filter filter, int shapeType) {
        if (this.filter != null && this.filter.equals(filter)) {
            return;
        }
        this.filter = filter;
        if (filterProgram != null) {
            filterProgram.recycle();
            filterProgram = null;
        }
        if (filter != null) {
            filterProgram = FilterProgramFactory.createFilterProgram(filter);
            filterProgram.setShapeType(shapeType);
            if (needsRefresh) {
                // Animation starts at creation only while needsRefresh holds.
                filterProgram.startAnimation();
            }
        }
        filterStrength = 0.7f;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setStrength(float strength) {
        filterStrength = strength;
    }

    public synchronized void setRegion(RectF region) {
        this.region = region;
    }

    /**
     * Particles are dropped when no program exists, and a program built later by setFilter does
     * not receive them.
     */
    public void setParticles(float[] particles) {
        if (filterProgram != null) {
            filterProgram.setParticles(particles);
        }
    }

}
