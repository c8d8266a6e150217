/*
 * Holds one 2D texture name with its size and whether this object owns the name. Every load path
 * goes through bind, which creates an owned name when needed, then uploads from a bitmap, an image
 * file, raw bytes, or an NV21 camera frame converted to RGBA on the CPU. For NV21, setSize must be
 * called first because the frame size is taken from the stored width and height.
 */
package com.cydelor.mediabridgelib.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/**
 * A 2D GL texture with its size. The GL name is made on the first load; a texture wrapping a name
 * made elsewhere (the int constructor, setTextureId) is not deleted by recycle.
 */
public class Texture {
    private int mTexName = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * True only for names made by bind; setTextureId and recycle clear it, and recycle deletes
     * only owned names.
     */
    private boolean mOwned = false;

    public Texture() {
    }

    public Texture(int texName, int width, int height) {
        setTextureId(texName, width, height);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTexName() {
        return mTexName;
    }

    /**
     * Changes only the reported size; for NV21 loads it is the frame size.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setTextureId(int texName, int width, int height) {
        if (mOwned) {
            // Frees a name this object made before taking over the new one, so replacing it does
            // not leak.
            recycle();
        }
        mTexName = texName;
        mWidth = width;
        mHeight = height;
        mOwned = false;
    }

    /**
     * Binds the texture, creating an owned GL name with linear, clamped sampling when there is none.
     */
    private void bind() {
        // A wrapped name is not written to: the first load replaces it with a new owned name.
        if (mTexName == 0 || !mOwned) {
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            mTexName = names[0];
            mOwned = true;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexName);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexName);
        }
    }

    /**
     * Uploads the bitmap; null or recycled bitmaps are ignored. The bitmap stays the caller's.
     */
    public void load(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bind();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
    }

    /**
     * Decodes an image file and uploads it; an unreadable file leaves the texture as it was.
     */
    public void load(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            load(bitmap);
            // The texture holds its own copy after the upload, so the temporary bitmap is freed at
            // once.
            bitmap.recycle();
        }
    }

    /**
     * Uploads raw bytes from offset as a w x h image of the given GL format (e.g. GL_LUMINANCE).
     */
    public void load(byte[] data, int offset, int width, int height, int glFormat) {
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        bind();
        // slice makes offset the buffer's start, so GL reads from data[offset]; wrap throws when
        // offset is negative or past the array.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, data.length - offset).slice();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat,
                GLES20.GL_UNSIGNED_BYTE, buffer);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Uploads an NV21 frame of the size set by setSize, converted to RGBA.
     */
    public void load(byte[] nv21) {
        load(nv21, 0f);
    }

    /**
     * Like load(nv21), with the luma softened toward its 3x3 mean by alpha (0..1) first.
     */
    public void load(byte[] nv21, float alpha) {
        int w = mWidth;
        int h = mHeight;
        // NV21 needs w*h luma bytes plus w*h/2 interleaved chroma bytes, e.g. 12 bytes for 4x2;
        // shorter arrays are ignored.
        if (nv21 == null || w <= 0 || h <= 0 || nv21.length < w * h * 3 / 2) {
            return;
        }
        byte[] rgba = new byte[w * h * 4];
        int frame = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float lum = nv21[y * w + x] & 0xff;
                if (alpha > 0f) {
                    // Example: luma 100, neighbourhood mean 130 and alpha 0.5 give 115; alpha
                    // above 1 is capped, giving the mean.
                    lum += (meanLuma(nv21, w, h, x, y) - lum) * Math.min(alpha, 1f);
                }
                // Each chroma pair serves a 2x2 block, V first then U: for w=4, h=2 and pixel
                // (3,1), uv = 8 + 0*4 + 2 = 10.
                int uv = frame + (y >> 1) * w + (x & ~1);
                float v = (nv21[uv] & 0xff) - 128f;
                float u = (nv21[uv + 1] & 0xff) - 128f;
                int o = (y * w + x) * 4;
                // With neutral chroma (bytes of 128) all three channels equal the luma, e.g. grey
                // 100; v=50 at luma 128 gives red 128 + 70.1 = 198.
                rgba[o] = clamp(lum + 1.402f * v);
                rgba[o + 1] = clamp(lum - 0.34414f * u - 0.71414f * v);
                rgba[o + 2] = clamp(lum + 1.772f * u);
                rgba[o + 3] = (byte) 0xff;
            }
        }
        load(rgba, 0, w, h, GLES20.GL_RGBA);
    }

    private static float meanLuma(byte[] nv21, int w, int h, int x, int y) {
        int sum = 0;
        int count = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int px = x + dx;
                int py = y + dy;
                if (px >= 0 && py >= 0 && px < w && py < h) {
                    sum += nv21[py * w + px] & 0xff;
                    count++;
                }
            }
        }
        // The centre pixel is always in range, so count is at least 1; edge pixels average fewer
        // neighbours, e.g. 4 at a corner.
        return (float) sum / count;
    }

    private static byte clamp(float value) {
        // Rounds and limits to 0..255 before the cast, so 255 is stored as byte -1, bit pattern
        // 0xff.
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Deletes an owned GL name; the size is kept.
     */
    public void recycle() {
        if (mOwned && mTexName != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexName}, 0);
        }
        mTexName = 0;
        mOwned = false;
    }
}
