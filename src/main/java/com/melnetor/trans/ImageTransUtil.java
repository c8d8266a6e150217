/*
 * Converts an ARGB bitmap into an NV21 byte buffer in one pass over its pixels. Every pixel writes
 * a luma byte into the Y plane. The top-left pixel of each 2x2 block also writes one V,U pair, so
 * chroma is sampled from that pixel and not averaged. Every value passes through clamp before it
 * is stored.
 */
package com.melnetor.trans;

import android.graphics.Bitmap;

/**
 * Bitmap to YUV conversion.
 */
public class ImageTransUtil {

    /**
     * Writes the bitmap as NV21 (BT.601, full range) into out, using the even part of its size:
     * a Y plane of w*h bytes then interleaved V,U at half resolution. out needs w*h*3/2 bytes.
     */
    public static void compressBitmapToNv21(Bitmap bitmap, byte[] out) {
        // Masking with ~1 drops an odd last column or row so that every 2x2 chroma block is whole;
        // a 101x75 bitmap is treated as 100x74.
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        // A null or short buffer leaves out untouched and gives no error. For example, 100x74
        // needs 100*74*3/2 = 11100 bytes.
        if (out == null || out.length < w * h * 3 / 2) {
            return;
        }
        int[] argb = new int[w * h];
        // A stride of w with a w x h region reads only the cropped top-left area, packed without
        // gaps.
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // Chroma writes start right after the Y plane and advance by two per block, so they end
        // exactly at w*h*3/2.
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                out[y * w + x] = clamp(0.299f * r + 0.587f * g + 0.114f * b);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // V is written before U, which is the NV21 interleave order.
                    out[uv++] = clamp(0.5f * r - 0.418688f * g - 0.081312f * b + 128f);
                    out[uv++] = clamp(-0.168736f * r - 0.331264f * g + 0.5f * b + 128f);
                }
            }
        }
    }

    private static byte clamp(float value) {
        // Rounds, then limits to 0..255; values above 127 become negative Java bytes but keep
        // their unsigned bit pattern.
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
