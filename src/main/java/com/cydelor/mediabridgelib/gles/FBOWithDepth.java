/*
 * Extends FBO with a depth renderbuffer sized alongside the colour texture on every resize and
 * freed together with it.
 */
package com.cydelor.mediabridgelib.gles;

import android.opengl.GLES20;

/**
 * Frame buffer with a 16-bit depth buffer next to the colour texture, for 3D drawing.
 */
public class FBOWithDepth extends FBO {
    private int mDepthBuffer = 0;

    @Override
    protected void attachExtra(int width, int height) {
        // Created lazily on the first resize and reused; each later resize only reallocates its
        // storage at the new size, attached while setTexSize has this framebuffer bound.
        if (mDepthBuffer == 0) {
            int[] names = new int[1];
            GLES20.glGenRenderbuffers(1, names, 0);
            mDepthBuffer = names[0];
        }
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthBuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, mDepthBuffer);
    }

    @Override
    public void uninitFBO() {
        if (mDepthBuffer != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mDepthBuffer}, 0);
            mDepthBuffer = 0;
        }
        super.uninitFBO();
    }
}
