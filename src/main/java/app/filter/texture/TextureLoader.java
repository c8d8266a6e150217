/*
 * Generates deterministic grey noise: a seeded Random draws one Gaussian sample per pixel, and
 * each sample is written to all three channels of an opaque bitmap.
 */
package app.filter.texture;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * Builds the film-grain texture laid over videos by the noise setting.
 */
public class TextureLoader {
    private static final int SIZE = 256;

    /**
     * A new SIZE x SIZE grey grain bitmap around mid-grey, the neutral value of the overlay blend,
     * so the grain shows as light and dark specks. The same seed gives the same grain every time;
     * the caller owns (and the overlay stage recycles) the bitmap.
     */
    public static Bitmap createDefaultBitmap(Context context) {
        Random random = new Random(SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int i = 0; i < pixels.length; i++) {
            // Samples are 128 plus 40 per standard deviation, rounded and clamped to 0..255: a
            // draw of 1.5 gives 188, and a draw of -4 clamps to 0.
            int v = Math.max(0, Math.min(255, (int) Math.round(128 + random.nextGaussian() * 40)));
            pixels[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
