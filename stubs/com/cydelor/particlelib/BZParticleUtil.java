/* Stand-in for the native particle library's engine entry points (not served): no particle engine can be created without it, so init hands back handle 0 and the drawing calls do nothing; bzReadPixels reads the bound GL buffer for real. */
package com.cydelor.particlelib;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cydelor.particlelib.bean.ImageParticleBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BZParticleUtil {

    /**
     * Creates a particle engine for the config; 0 means none was made.
     */
    public static long initParticleEngine(ImageParticleBean bean, boolean fromAssets) {
        return 0;
    }

    public static void particlesOnSurfaceCreated(long handle) {
    }

    public static void particlesOnSurfaceChanged(long handle, int x, int y, int width, int height) {
    }

    public static void particlesOnDrawFrame(long handle, long time) {
    }

    /**
     * The pixels of the bound frame buffer in the given rectangle, as an ARGB_8888 bitmap.
     */
    public static Bitmap bzReadPixels(int x, int y, int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
