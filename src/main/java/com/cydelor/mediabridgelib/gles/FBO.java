/*
 * Wraps a GL framebuffer whose colour attachment is a texture, so a render pass can draw offscreen
 * and later passes can sample the result. The order of use is initFBO, setTexSize to allocate and
 * attach storage, then bindFrameBuffer and unbindFrameBuffer around each pass, and uninitFBO to
 * free the GL names. Subclasses add attachments through attachExtra, which setTexSize calls while
 * this framebuffer is bound.
 */
package com.cydelor.mediabridgelib.gles;

import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;

/**
 * Offscreen frame buffer with one colour texture. bindFrameBuffer keeps the buffer and viewport
 * bound before it, and unbindFrameBuffer restores them, so binds may nest.
 */
public class FBO {
    protected int mFrameBuffer = 0;
    protected Texture mTexture = null;
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * One saved binding and viewport per instance, so binding the same FBO twice before unbinding
     * loses the outer state; setTexSize also writes mPrevBuffer, so a resize between bind and
     * unbind changes what unbind restores.
     */
    private final int[] mPrevBuffer = new int[1];
    private final int[] mPrevViewport = new int[4];

    public void initFBO() {
        int[] names = new int[1];
        GLES20.glGenFramebuffers(1, names, 0);
        mFrameBuffer = names[0];
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        // Wrapped through the int constructor, the Texture does not own the name, so uninitFBO
        // deletes it directly rather than relying on Texture.recycle.
        mTexture = new Texture(tex[0], 0, 0);
        // Reset so the next setTexSize allocates storage for the new texture even if the size
        // matches an earlier one.
        mWidth = 0;
        mHeight = 0;
    }

    public void uninitFBO() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            mFrameBuffer = 0;
        }
        if (mTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{mTexture.getTexName()}, 0);
            mTexture = null;
        }
    }

    /**
     * Allocates the colour texture at this size and attaches it; the same size again does nothing.
     */
    public void setTexSize(int width, int height) {
        if (mTexture == null || width <= 0 || height <= 0 || (width == mWidth && height == mHeight)) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mTexture.setSize(width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.getTexName());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null data pointer allocates uninitialised RGBA storage of the new size.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The caller's framebuffer binding is saved and restored, so a resize does not change
        // where the caller draws.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mPrevBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture.getTexName(), 0);
        attachExtra(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPrevBuffer[0]);
        ShaderUtil.checkGlError("FBO.setTexSize");
    }

    /**
     * Hook for subclasses that attach more buffers while this one is bound in setTexSize.
     */
    protected void attachExtra(int width, int height) {
    }

    public void bindFrameBuffer() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mPrevBuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mPrevViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // Before the first setTexSize the size is 0x0, so the viewport is empty.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    public void unbindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPrevBuffer[0]);
        GLES20.glViewport(mPrevViewport[0], mPrevViewport[1], mPrevViewport[2], mPrevViewport[3]);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public int getTexName() {
        return mTexture == null ? 0 : mTexture.getTexName();
    }
}
