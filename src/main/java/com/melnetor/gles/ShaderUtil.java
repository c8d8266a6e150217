/*
 * Helpers for OpenGL ES 2.0: logs pending GL errors, and copies the bound frame buffer into a
 * Bitmap.
 */
package com.melnetor.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL error logging and pixel read-back.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /**
     * Logs every pending GL error with the given label; it never throws.
     */
    public static void checkGlError(String label) {
        int error;
        // Each glGetError call returns and clears one error flag, so the loop runs until
        // GL_NO_ERROR and every pending error is logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, label + ": glError " + error);
        }
    }

    /**
     * Short name of checkGlError, as the program classes call it.
     */
    public static void a(String label) {
        checkGlError(label);
    }

    /**
     * Reads the bound frame buffer's pixels from (0,0) into an ARGB_8888 bitmap of the same size.
     * GL rows start at the bottom and so do uploaded bitmaps, so the bitmap comes back upright.
     */
    public static void glReadPixelsToBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses 4 bytes per pixel. For example, 100×50 needs 20000 bytes. The direct buffer uses
        // native byte order, as GL expects.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // GL_RGBA with unsigned bytes gives the same byte order that an ARGB_8888 Bitmap keeps in
        // memory, so the bytes are copied without conversion.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // Sets the position back to 0 so copyPixelsFromBuffer reads from the first byte.
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }
}
