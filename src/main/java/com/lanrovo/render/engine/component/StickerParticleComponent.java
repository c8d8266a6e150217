/*
 * Draws a particle effect over the input texture. applyConfig builds a StickerParticleEngine for
 * an asset directory, updateFaceData forwards landmarks to it once setSize has given a non-zero
 * face size, and setCache chooses whether draw replays cached particles or draws at the landmarks
 * given to setCache. draw copies the input into sourceFbo, draws particles on top after disabling
 * GL blending, then copies sourceFbo into the shared frameBuffer. Frame buffers and programs are
 * created lazily and rebuilt whenever the input size changes.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.particle.StickerParticleEngine;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.glutils.BaseProgram;
import com.cydelor.particlelib.glutils.FrameBufferUtil;

public class StickerParticleComponent extends StickerComponent2 {

    /**
     * Null until applyConfig and again after releaseEngines; draw returns false while it is null.
     */
    private StickerParticleEngine particleEngine = null;
    /**
     * Latest face landmarks; draw needs a non-empty array to render.
     */
    private float[][] landMarks;
    private BaseProgram particleProgram, drawProgram;
    /**
     * Set by setSize; both must be non-zero before landmarks reach the engine.
     */
    private int faceWidth, faceHeight;
    /**
     * Input size seen on the previous draw; a mismatch triggers rebuilding the GL resources.
     */
    private int lastWidth = 0, lastHeight = 0;
    private FrameBufferUtil sourceFbo;
    /**
     * Asset path of the live engine, compared in applyConfig to skip rebuilding it.
     */
    private String particleDir = null;
    private boolean useCache;
    /**
     * Separate from landMarks; draw passes these to the engine only when useCache is false.
     */
    private float[][] particleLandMarks;
    private FrameBufferUtil outputFbo;

    /**
     * Creates the component with its type and initializes it.
     *
     * @param context The android context object.
     */
    public StickerParticleComponent(Context context) {
        super(context, ComponentType.StickerParticle);
        initialize(context, false);
    }


    //
    // Super method(s).
    //


    @Override
    public boolean draw() {
        // Without landmarks, engine, input or target, the particle library is still notified
        // through particlesOnDrawFrame(0, -1) and the frame reports false.
        if (landMarks == null || landMarks.length == 0 || particleEngine == null || inputTexture == null || frameBuffer == null) {
            BZParticleUtil.particlesOnDrawFrame(0, -1);
            return false;
        }
        // A size change, such as 720x1280 to 1080x1920, releases all four GL objects so the blocks
        // below recreate them at the new size.
        if (lastWidth != inputTexture.getWidth() || lastHeight != inputTexture.getHeight()) {
            if (sourceFbo != null) {
                sourceFbo.release();
                sourceFbo = null;
            }
            if (drawProgram != null) {
                drawProgram.release();
                drawProgram = null;
            }
            if (particleProgram != null) {
                particleProgram.release();
                particleProgram = null;
            }
            if (outputFbo != null) {
                outputFbo.release();
                outputFbo = null;
            }
        }
        // Recorded after the release check so the next frame compares against this size.
        lastWidth = inputTexture.getWidth();
        lastHeight = inputTexture.getHeight();
        if (sourceFbo == null) {
            sourceFbo = new FrameBufferUtil(inputTexture.getWidth(), inputTexture.getHeight());
        }

        if (drawProgram == null) {
            drawProgram = new BaseProgram(false);
        }

        if (particleProgram == null) {
            particleProgram = new BaseProgram(false);
        }
        if (outputFbo == null) {
            outputFbo = new FrameBufferUtil(inputTexture.getWidth(), inputTexture.getHeight());
        }

        // The input is copied into sourceFbo first so the particles are drawn over the camera
        // frame.
        sourceFbo.bindFrameBuffer();
        particleProgram.draw(inputTexture.getTexName());
        GLES20.glDisable(GLES20.GL_BLEND);
        if (useCache) {
            particleEngine.drawCache();
        } else {
            particleEngine.draw(particleLandMarks);
        }
        sourceFbo.unbindFrameBuffer();


        // The composited result is copied into the shared output buffer.
        frameBuffer.bindFrameBuffer();
        drawProgram.draw(sourceFbo.getFrameBufferTextureID());
        frameBuffer.unbindFrameBuffer();

        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    @Override
    public void releaseEngines() {
        if (particleEngine != null) {
            particleEngine.onPause();
            particleEngine.release();
            particleEngine = null;
        }
        if (sourceFbo != null) {
            sourceFbo.release();
            sourceFbo = null;
        }
        if (drawProgram != null) {
            drawProgram.release();
            drawProgram = null;
        }
        if (particleProgram != null) {
            particleProgram.release();
            particleProgram = null;
        }
        if (outputFbo != null) {
            outputFbo.release();
            outputFbo = null;
        }
    }

    //
    // Special method(s).
    //

    @Override
    public void setSize(int width, int height) {
        // Stored for setLandMarks, which receives them as height then width.
        this.faceWidth = width;
        this.faceHeight = height;
    }

    @Override
    public void applyConfig(String assetPath, StickerConfigInfo configObj) {
        // Null arguments leave the current engine untouched.
        if (configObj == null || assetPath == null) {
            return;
        }

        if (particleEngine != null) {
            // The same asset path with a live engine keeps it; any other path pauses and releases
            // the old engine before building the new one.
            if (!TextUtils.isEmpty(particleDir) && particleDir.equals(assetPath)) {
                return;
            }
            particleEngine.onPause();
            particleEngine.release();
            particleEngine = null;
        }

        particleEngine = new StickerParticleEngine(context, assetPath, configObj.getParticleInfos());
        particleDir = assetPath;
    }

    @Override
    public void updateFaceData(float[][] landMarks, float[][] eye_left, float[][] eye_right,
                               float[][] mouth, float[][] noseLandmark, float[] poseArray,
                               boolean isFront, int faceCount) {
        // Stored even without an engine so the draw precondition can see them.
        this.landMarks = landMarks;
        if (particleEngine != null) {
            if (faceWidth != 0 && faceHeight != 0) {
                // Forwarded only when both face dimensions are non-zero, passing height before
                // width.
                particleEngine.setLandMarks(landMarks, faceHeight, faceWidth, isFront);
            }
        }
    }


    /**
     * Chooses between replaying cached particles and drawing at these landmarks on the next draw.
     */
    public void setCache(float[][] landMarks, boolean useCache) {

        this.particleLandMarks = landMarks;
        this.useCache = useCache;
    }


}
