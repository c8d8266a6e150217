/* Stand-in for the native sticker SDK's face warp engine (not served): keeps the settings; without the native renderer no warp is drawn over the frame. */
package com.cydelor.stickersdk.facewrap;

public class FaceWrapEngine {
    private final int width;
    private final int height;
    private float thinLevel;
    private float eyeLevel;
    private float intensity;
    private int distortionType;
    private int frameTexture;

    public FaceWrapEngine(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setThinLevel(float level) {
        thinLevel = level;
    }

    public void setEyeLevel(float level) {
        eyeLevel = level;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setDistortionType(int type) {
        distortionType = type;
    }

    public void setFrameTexture(int textureId) {
        frameTexture = textureId;
    }

    public void updateFaceData(float[][] landmarks, float[][] landmarksFloat, boolean isKeyFrame, int interval) {
    }

    /**
     * Draws the warp over the bound buffer; the frame underneath is left as it is.
     */
    public void render() {
    }

    public void release() {
        frameTexture = 0;
    }
}
