/*
 * Holds the mask's centre, radius and angle in view pixels and turns them into gradient shaders,
 * both for the screen and scaled into image pixels. Type 1 is a radial mask with a clear circle at
 * its centre. Type 2 is a linear mask with a clear band, drawn as two gradients running in
 * opposite directions from the centre. A static cache keeps one instance per type, so the view and
 * the bitmap factory share one geometry until clearCache(). move() applies damped gesture deltas
 * and clamps the results.
 */
package com.cydelor.storyart.blur.view.mask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.SparseArray;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.LogUtil;

class MaskShader {
    /**
     * Keyed by type; only types 1 and 2 are stored, and an entry keeps the view size it was
     * created with until clearCache().
     */
    private static SparseArray<MaskShader> cache = new SparseArray<>();

    float viewWidth, viewHeight;
    float centerX, centerY, radius, degree;
    float maxRadius, minRadius;

    /**
     * Default radius is 90 dp; type 2 uses 80 dp and 90 degrees instead.
     */
    static MaskShader create(Context ctx, float vw, float vh,
                             float initX, float initY, int type) {
        float defaultRadius = DensityUtil.dpToPx(ctx, 90.0F);
        float defaultDegree = 0;

        if (type == 2) {
            defaultRadius = DensityUtil.dpToPx(ctx, 80.0F);
            defaultDegree = 90;
        }
        return getOrCreate(ctx, vw, vh, initX, initY,
                defaultRadius, defaultDegree, type);
    }

    /**
     * Returns a cached instance with all other arguments ignored; otherwise it builds one for type
     * 1 or 2, and any other type returns null with nothing cached.
     */
    static MaskShader getOrCreate(Context ctx, float vw, float vh,
                                  float initX, float initY, float initRadius, float initDegree, int type) {
        MaskShader maskShader = cache.get(type);
        if (maskShader == null) {
            if (type == 1) {
                maskShader = new RadialMaskShader(ctx, vw, vh, initX, initY, initRadius, initDegree);
            }
            if (type == 2) {
                maskShader = new LinearMaskShader(ctx, vw, vh, initX, initY, initRadius, initDegree);
            }
            if (maskShader != null) {
                cache.put(type, maskShader);
            }
        }
        return maskShader;
    }

    static void clearCache() {
        cache.clear();
    }

    /**
     * The base versions do nothing or return null; each subclass overrides them.
     */
    void move(float dx, float dy, float dr, float dd) {
    }

    Shader[] createShadersAt(float ratio, float dx, float dy) {
        return null;
    }

    float[] getParameters() {
        return null;
    }

    Shader[] createShaders() {
        return null;
    }

    static class LinearMaskShader extends MaskShader {
        float gradientDx = 0, gradientDy = 0;
        /**
         * Transparent for the first 40% of the radius, a sharp step at 40.5%, then a ramp to the
         * last color at the full radius; CLAMP holds that color beyond.
         */
        private int[] colors = new int[]{0x00000000, 0x22FFFFFF, 0xEEFFFFFF};
        private float[] stops = new float[]{0.4f, 0.405f, 1.0f};

        LinearMaskShader(Context ctx, float vw, float vh,
                         float initX, float initY, float initRadius, float initDegree) {
            viewWidth = vw;
            viewHeight = vh;
            centerX = initX;
            centerY = initY;
            minRadius = DensityUtil.dpToPx(ctx, 40.0F);
            maxRadius = DensityUtil.dpToPx(ctx, Math.max(viewWidth, viewHeight));
            radius = initRadius;
            degree = initDegree;
            updateGradientVector();
        }

        @Override
        void move(float dx, float dy, float dr, float dd) {
            centerX += dx * 0.6f;
            centerY += dy * 0.6f;
            radius += dr * 0.6f;
            degree += dd;
            clampParams();
            updateGradientVector();
        }

        private void clampParams() {
            centerX = Math.max(0, Math.min(centerX, viewWidth));
            centerY = Math.max(0, Math.min(centerY, viewHeight));
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
            // A single wrap keeps the angle within (-360, 360) for each delta from getAngleDelta:
            // 300 + 355 = 655 becomes 295.
            if (degree >= 360) {
                degree -= 360;
            }
            if (degree <= -360) {
                degree += 360;
            }

            LogUtil.logE("MaskShader", "mDegree " + degree);
        }

        private void updateGradientVector() {
            // A vector of length radius pointing at the angle; 90 degrees gives (0, radius),
            // pointing down the screen, so the band lies horizontal.
            gradientDx = radius * (float) Math.cos(degree * Math.PI / 180);
            gradientDy = radius * (float) Math.sin(degree * Math.PI / 180);
        }

        @Override
        float[] getParameters() {
            return new float[]{centerX, centerY, radius, degree};
        }

        @Override
        Shader[] createShaders() {
            // Each gradient starts at the centre and runs out one side, so the clear band spans
            // 40% of the radius on each side of the centre line.
            return new Shader[]{
                    new LinearGradient(centerX, centerY,
                            centerX + gradientDx, centerY + gradientDy, colors, stops,
                            Shader.TileMode.CLAMP),
                    new LinearGradient(centerX, centerY,
                            centerX - gradientDx, centerY - gradientDy, colors, stops,
                            Shader.TileMode.CLAMP),
            };
        }

        @Override
        Shader[] createShadersAt(float r, float dx, float dy) {
            float x1 = r * centerX + dx;
            float y1 = r * centerY + dy;
            float gdx = r * gradientDx;
            float gdy = r * gradientDy;
            int[] cs = new int[]{Color.TRANSPARENT, 0xFFFFFFFF};
            float[] ps = new float[]{0.33f, 1.0f};

            return new Shader[]{
                    new LinearGradient(x1, y1,
                            x1 + gdx, y1 + gdy, cs, ps, Shader.TileMode.CLAMP),
                    new LinearGradient(x1, y1,
                            x1 - gdx, y1 - gdy, cs, ps, Shader.TileMode.CLAMP),
            };
        }
    }

    /**
     * The angle is stored and returned by getParameters but does not affect the gradient.
     */
    static class RadialMaskShader extends MaskShader {
        private int[] colors = new int[]{0x01FFFFFF, 0x22FFFFFF, 0xEEFFFFFF};
        private float[] stops = new float[]{0.33f, 0.335f, 1.0f};

        RadialMaskShader(Context ctx, float vw, float vh,
                         float initX, float initY, float initRadius, float initDegree) {
            viewWidth = vw;
            viewHeight = vh;
            centerX = initX;
            centerY = initY;
            radius = initRadius;

            minRadius = DensityUtil.dpToPx(ctx, 40.0F);
            maxRadius = DensityUtil.dpToPx(ctx, (float) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight));

            degree = initDegree;
        }

        private void clampParams() {
            centerX = Math.max(0, Math.min(centerX, viewWidth));
            centerY = Math.max(0, Math.min(centerY, viewHeight));
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
        }

        @Override
        void move(float dx, float dy, float dr, float dd) {
            centerX += dx * 0.8f;
            centerY += dy * 0.8f;
            radius += dr * 0.8f;
            clampParams();
        }

        @Override
        float[] getParameters() {
            return new float[]{centerX, centerY, radius, degree};
        }

        @Override
        Shader[] createShaders() {
            return new Shader[]{
                    new RadialGradient(centerX, centerY, radius,
                            colors, stops, Shader.TileMode.CLAMP),
            };
        }

        @Override
        Shader[] createShadersAt(float r, float dx, float dy) {
            int[] cs = new int[]{Color.TRANSPARENT, 0xFFFFFFFF};
            float[] ps = new float[]{0.33f, 1.0f};

            float x1 = r * centerX + dx;
            float y1 = r * centerY + dy;
            float radius1 = r * radius;

            return new Shader[]{
                    new RadialGradient(x1, y1, radius1, cs, ps, Shader.TileMode.CLAMP),
            };
        }
    }
}
