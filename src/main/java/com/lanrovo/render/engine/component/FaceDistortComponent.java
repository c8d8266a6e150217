/*
 * Warps faces in the frame with a face-wrap engine. setSize builds the engine, a distort program,
 * a transform framebuffer and a transform program, and rebuilds them when the size changes.
 * setInputTexture draws a vertically flipped copy of each input into the transform framebuffer and
 * hands its texture to the engine, while updateFaceData passes landmarks. draw paints the input
 * through the distort program and lets the engine render over it once face data is present.
 * Settings made before setSize are cached and pushed when the engine is built.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.effect.DistortProgram;
import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.stickersdk.facewrap.FaceWrapEngine;

public class FaceDistortComponent extends StickerComponent2 {

    private final static String TAG = "k";
    private FaceWrapEngine faceEngine;
    private DistortProgram distortProgram = null;
    private FBO transformBuffer = null;
    private Matrix flipMatrix = new Matrix();
    private DefaultFilterProgram transformProgram = null;
    private int engineWidth = 0;
    private int engineHeight = 0;
    /**
     * Holds the latest landmarks only while an engine exists; draw uses it just as a null check.
     */
    private float[][] faceData = null;
    /**
     * -1 means no texture has been handed to the engine yet.
     */
    private int frameTextureId = -1;
    private float intensity;
    private float thinLevel;
    private float eyeLevel;
    /**
     * These flags tell setSize which cached levels to push into a newly built engine; levels never
     * set are left to the engine.
     */
    private boolean intensitySet = false;
    private boolean thinLevelSet = false;
    private boolean eyeLevelSet = false;
    /**
     * Null means no distortion type has been chosen yet.
     */
    private Integer distortionType = null;

    public FaceDistortComponent(Context context) {
        super(context, ComponentType.FaceDistort);
    }

    @Override
    public void setSize(int width, int height) {

        // Rebuilds when any part is missing or the size differs, for example going from 720x1280
        // to 1080x1920.
        if (faceEngine == null || distortProgram == null || width != engineWidth || height != engineHeight) {

            // A zero dimension returns before releasing, so any existing engine and programs stay
            // as they are.
            if (width == 0 || height == 0) {
                return;
            }

            releaseEngines();
            LogUtils.log(TAG, "init : " + width + " * " + height);
            faceEngine = new FaceWrapEngine(width, height);
            if (thinLevelSet) {
                faceEngine.setThinLevel(thinLevel);
            }
            if (eyeLevelSet) {
                faceEngine.setEyeLevel(eyeLevel);
            }
            if (intensitySet) {
                faceEngine.setIntensity(intensity);
            }
            if (distortionType != null) {
                faceEngine.setDistortionType(distortionType);
            }
            distortProgram = new DistortProgram();
            transformBuffer = new FBO();
            transformBuffer.initFBO();
            transformProgram = new DefaultFilterProgram(FilterUtil.getTransformFilter());
            engineWidth = width;
            engineHeight = height;
        }
    }

    public void setThinLevel(float level) {
        thinLevel = level;
        thinLevelSet = true;
        if (faceEngine != null) {
            faceEngine.setThinLevel(thinLevel);
        }
    }

    public void setDistortionType(int type) {
        distortionType = type;
        if (faceEngine != null) {
            faceEngine.setDistortionType(type);
        }
    }

    public void setFrameTexture(int id) {
        if (id != frameTextureId) {
            if (faceEngine != null) {
                LogUtils.log(TAG, "updateFrameTex " + id);
                faceEngine.setFrameTexture(id);
            }

            frameTextureId = id;
        }
    }

    @Override
    public void releaseEngines() {

        if (faceEngine != null) {
            faceEngine.release();
            faceEngine = null;
        }

        if (distortProgram != null) {
            distortProgram.recycle();
            distortProgram = null;
        }

        if (transformBuffer != null) {
            transformBuffer.uninitFBO();
            transformBuffer = null;
            // Resetting the id makes the next setFrameTexture forward the texture even if its id
            // matches the old one.
            frameTextureId = -1;
        }

        if (transformProgram != null) {
            transformProgram.recycle();
            transformProgram = null;
        }
    }

    public void setEyeLevel(float level) {
        eyeLevel = level;
        eyeLevelSet = true;
        if (faceEngine != null) {
            faceEngine.setEyeLevel(eyeLevel);
        }
    }

    @Override
    public void applyConfig(String path, StickerConfigInfo stickerInfo) {
        // The path is not used, and a null info changes nothing.
        if (stickerInfo != null) {
            setDistortionType(stickerInfo.getDistortionType());
        }
    }

    @Override
    public boolean draw() {

        if (frameBuffer == null || inputTexture == null || distortProgram == null) {
            return false;
        }

        if (!enabled) {
            return false;
        }

        frameBuffer.bindFrameBuffer();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        distortProgram.setInputTexture(inputTexture);
        distortProgram.draw();

        // The engine renders on top of the distorted input, and only after updateFaceData has
        // supplied landmarks to a live engine.
        if (faceEngine != null && engineWidth != 0 && engineHeight != 0 && faceData != null) {
            faceEngine.render();
        }

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    @Override
    public void updateFaceData(float[][] landmarks, float[][] landmarksFloat,
                               float[][] landmarksPcdBase, float[][] landmarksAvatarPts,
                               float[][] rotationAngleArray,
                               float[] faceProportionArray, boolean isKeyFrame, int interval) {

        if (faceEngine != null) {
            // Only landmarks, landmarksFloat, the key-frame flag and interval reach the engine;
            // the other arrays are ignored.
            faceData = landmarks;
            faceEngine.updateFaceData(landmarks, landmarksFloat, isKeyFrame, interval);
        } else {
            // Clearing faceData when there is no engine keeps draw from using stale landmarks once
            // an engine appears.
            faceData = null;
        }
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
        // No flip happens before setSize has built the transform program.
        if (transformProgram != null) {
            // Scale (1, -1) flips the image vertically.
            flipMatrix.setScale(1.0f, -1.0f);

            // The transform buffer follows the input's size, which can differ from the engine
            // size.
            transformBuffer.setTexSize(texture.getWidth(), texture.getHeight());

            transformBuffer.bindFrameBuffer();

            transformProgram.setInputTexture(texture);
            transformProgram.setMatrix(flipMatrix);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            transformProgram.draw();

            transformBuffer.unbindFrameBuffer();

            // setFrameTexture forwards the name to the engine only when it has changed.
            setFrameTexture(transformBuffer.getTexName());
        }
    }

    /**
     * Values set before setSize are kept here and pushed to the engine when it is created.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        this.intensitySet = true;

        if (faceEngine != null) {
            faceEngine.setIntensity(intensity);
        }
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
