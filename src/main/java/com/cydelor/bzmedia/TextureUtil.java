/*
 * Loads the native texture library and GLESv3 when the class initializes, and tracks whether
 * OpenGL ES 3.0 is both reported by the device and loadable. Native crop calls share a handle:
 * initCropTexture returns it, and cropTexture, cropTextureOnPause and releaseCropTexture take it.
 */
package com.cydelor.bzmedia;

import android.app.ActivityManager;
import android.content.Context;

public class TextureUtil {
    /**
     * Starts true and is cleared only when GLESv3 fails to load or through setDetectOpenGles30.
     */
    private static boolean LOADER_GLES30 = true;
    private static boolean DETECT_OPEN_GLES30 = false;

    static {
        try {
            System.loadLibrary("textureutil");
        } catch (Throwable e) {
            // A failure here is only printed, so the native methods below would then throw
            // UnsatisfiedLinkError when called.
            e.printStackTrace();
        }

        // Both blocks catch Throwable, not Exception, because a missing library raises
        // UnsatisfiedLinkError, an Error, which would otherwise escape class initialization.
        try {
            System.loadLibrary("GLESv3");
        } catch (Throwable e) {
            LOADER_GLES30 = false;
        }
    }

    public static boolean detectOpenGLES30(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // 0x30000 is OpenGL ES 3.0
        DETECT_OPEN_GLES30 = am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
        // True only if the device reports ES 3.0 and GLESv3 loaded.
        return DETECT_OPEN_GLES30 && LOADER_GLES30;
    }

    /**
     * Overwrites both flags, so passing true reports ES 3.0 support even if GLESv3 failed to load.
     */
    public static void setDetectOpenGles30(boolean result) {
        DETECT_OPEN_GLES30 = result;
        LOADER_GLES30 = result;
    }

    public static boolean detectOpenGLES30() {
        // Reads the cached flags and stays false until the Context overload or the setter sets
        // DETECT_OPEN_GLES30.
        return DETECT_OPEN_GLES30 && LOADER_GLES30;
    }

    public static native long initCropTexture();

    public static native int cropTexture(long handle, int width, int height, int outWidth, int outHeight,
                                         int inputtexture, int outputtexture, int rotation);

    public static native int releaseCropTexture(long handle);

    public static native void cropTextureOnPause(long handle);

    public static native void cropYUV(byte[] input, byte[] output, int width, int height, int outWidth, int outHeight,
                                      int x, int y);
}
