/* Stand-in for the native bzmedia SDK's GL helper (not served): uploads bitmaps with android.opengl.GLUtils and probes EGL for GLES 3.0. */
package com.cydelor.bzmedia.glutils;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class BZOpenGlUtils {
    private static final int EGL_OPENGL_ES3_BIT = 0x40;
    private static Boolean gles30;

    /** Uploads the bitmap to a new texture (top row at t=0); 0 for a null or recycled bitmap. */
    public static int loadTexture(Bitmap bitmap) {
        return loadTexture(bitmap, 0, false);
    }

    /**
     * Uploads into usedTextureId when it is a texture (> 0), else into a new one, and returns the
     * id; recycles the bitmap afterwards when asked. An unusable bitmap leaves the id unchanged.
     */
    public static int loadTexture(Bitmap bitmap, int usedTextureId, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return usedTextureId;
        }
        int textureId = usedTextureId;
        if (textureId <= 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setTextureParams();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textureId;
    }

    static void setTextureParams() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** True when the default EGL display offers a GLES 3.0 config. */
    public static synchronized boolean detectOpenGLES30() {
        if (gles30 == null) {
            boolean found = false;
            try {
                EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                if (display != EGL14.EGL_NO_DISPLAY && EGL14.eglInitialize(display, version, 0, version, 1)) {
                    EGLConfig[] configs = new EGLConfig[1];
                    int[] count = new int[1];
                    found = EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES3_BIT,
                            EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0) && count[0] > 0;
                }
            } catch (Throwable t) {
                found = false;
            }
            gles30 = found;
        }
        return gles30;
    }
}
