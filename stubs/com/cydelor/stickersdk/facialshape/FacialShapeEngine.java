/* Stand-in for the native sticker SDK's face reshaping engine (not served): renders the input unchanged, as the engine does at level 0, by copying it into the output texture. */
package com.cydelor.stickersdk.facialshape;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.bean.FacialShapeLevel;

public class FacialShapeEngine {
    private final int width;
    private final int height;
    private int frameBuffer = 0;

    public FacialShapeEngine(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Writes the input texture into the output texture (both width x height).
     */
    public void render(int inTexture, int outTexture, FacialShapeLevel level, float[] marks, int faceCount) {
        if (frameBuffer == 0) {
            int[] names = new int[1];
            GLES20.glGenFramebuffers(1, names, 0);
            frameBuffer = names[0];
        }
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, inTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTexture);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
    }

    public void release() {
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            frameBuffer = 0;
        }
    }
}
