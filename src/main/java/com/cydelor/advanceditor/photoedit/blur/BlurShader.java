/*
 * Holds the centre, radius and angle of the blur focus area and turns them into Android gradients.
 * getShader picks a radial or linear subclass, each starting centred in the view. applyDelta
 * weights the touch deltas onto that state and clamps it. createShaders returns the gradients
 * drawn on screen, and createScaledShaders returns the ones for the photo-sized mask, mapped by
 * the scale and offset the caller passes. The base methods do nothing, so all behaviour comes from
 * the two subclasses.
 */
package com.cydelor.advanceditor.photoedit.blur;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.common.utils.DensityUtil;

class BlurShader {

    /**
     * Centre and radius are in view pixels and degree in degrees; maxWidth and maxHeight bound the
     * centre, and minRadius and maxRadius bound the radius.
     */
    float radius;
    float centerX;
    float centerY;
    float maxWidth;
    float maxHeight;
    float maxRadius;
    float minRadius;
    float degree;

    /**
     * width and height here are the view's half sizes, which become the center. Each call builds
     * a new shader for the calling view. Types other than 1 (radial) and 2 (linear) return null.
     */
    static BlurShader getShader(Context context, float width, float height, int blurType) {
        if (blurType == 1) {
            return new RadialBlurShader(context, width, height);
        }
        if (blurType == 2) {
            return new LinearBlurShader(context, width, height);
        }
        return null;
    }

    /**
     * No-op default, overridden by both subclasses.
     */
    void applyDelta(float dx, float dy, float dR, float dD) {

    }

    Shader[] createShaders() {
        return null;
    }

    Shader[] createScaledShaders(float scale, float left, float top) {
        return null;
    }

    /**
     * A band-shaped focus: two gradients run from the centre in opposite directions along degree,
     * each transparent for the first 40% of radius, then faint white, rising to nearly opaque
     * white at radius.
     */
    static class LinearBlurShader extends BlurShader {

        private int[] colors = new int[]{0x00000000, 0x22FFFFFF, 0xEEFFFFFF};
        private float[] positions = new float[]{0.4f, 0.405f, 1.0f};

        /**
         * End point of a gradient relative to the centre: a vector of length radius along degree,
         * kept in step by updateOffset.
         */
        float dx = 0;
        float dy = 0;

        LinearBlurShader(Context context, float maxX, float maxY) {
            maxWidth = maxX * 2;
            maxHeight = maxY * 2;
            centerX = maxX;
            centerY = maxY;
            // 40 dp
            minRadius = DensityUtil.dp2px(context, 40);
            // Max dimension
            maxRadius = DensityUtil.dp2px(context, Math.max(maxWidth, maxHeight));
            // 80 dp
            radius = DensityUtil.dp2px(context, 80);
            // vertical
            degree = 90f;
            // The offset is built here because createShaders reads dx and dy before any delta is
            // applied.
            updateOffset();
        }

        /**
         * Degree is folded back only once per call, which keeps it within (-360, 360) because each
         * dD is below 360.
         */
        private void clampParams() {
            centerX = Math.max(0, Math.min(centerX, maxWidth));
            centerY = Math.max(0, Math.min(centerY, maxHeight));
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
            if (degree >= 360F)
                degree -= 360F;
            if (degree <= -360F)
                degree += 360F;
            DebugLog.logError("MaskShader", "mDegree " + degree);
        }

        private void updateOffset() {
            // At the default 90 degrees cos is about 0 and sin is 1, so the gradients run straight
            // down and up from the centre and the clear band lies horizontally.
            dx = radius * (float) Math.cos(degree * Math.PI / 180);
            dy = radius * (float) Math.sin(degree * Math.PI / 180);
        }

        @Override
        void applyDelta(float dx, float dy, float dR, float dD) {
            // 1 pixel to move the center by 0.6
            float f = 0.6f;
            centerX += dx * f;
            centerY += dy * f;
            radius += dR * f;
            // Rotation, unlike pan and pinch, is added without weighting.
            degree += dD;
            clampParams();
            updateOffset();
        }

        @Override
        Shader[] createShaders() {
            return new Shader[]{
                    new LinearGradient(centerX, centerY, centerX + dx, centerY + dy,
                            colors, positions, Shader.TileMode.CLAMP),
                    new LinearGradient(centerX, centerY, centerX - dx, centerY - dy,
                            colors, positions, Shader.TileMode.CLAMP)
            };
        }

        @Override
        Shader[] createScaledShaders(float scale, float left, float top) {
            float x = centerX * scale + left;
            float y = centerY * scale + top;
            float _dx = dx * scale;
            float _dy = dy * scale;
            int[] _colors = new int[]{0x00000000, 0xFFFFFFFF};
            float[] _positions = new float[]{0.33f, 1.0f};
            return new Shader[] {
                new LinearGradient(x, y, x + _dx, y + _dy,
                _colors, _positions, Shader.TileMode.CLAMP),
                new LinearGradient(x, y, x - _dx, y - _dy,
                _colors, _positions, Shader.TileMode.CLAMP)
            };
        }
    }

    /**
     * A round focus: one radial gradient, nearly clear inside a third of the radius and fading to
     * nearly opaque white at the edge.
     */
    static class RadialBlurShader extends BlurShader {

        private int[] colors = new int[]{0x01FFFFFF, 0x22FFFFFF, 0xEEFFFFFF};
        private float[] positions = new float[]{0.33f, 0.335f, 1.0f};

        RadialBlurShader(Context context, float maxX, float maxY) {
            // default measures
            maxWidth = maxX * 2;
            maxHeight = maxY * 2;
            centerX = maxX;
            centerY = maxY;
            // default = 90 dp
            radius = DensityUtil.dp2px(context, 90);
            // min radius = 40 dp
            minRadius = DensityUtil.dp2px(context, 40);
            // diagonal
            maxRadius = DensityUtil.dp2px(context, (float) Math.sqrt(maxWidth * maxWidth + maxHeight * maxHeight));
            // Degree stays 0 because this shader ignores rotation.
            degree = 0F;
        }

        private void clampParams() {
            centerX = Math.max(0, Math.min(centerX, maxWidth));
            centerY = Math.max(0, Math.min(centerY, maxHeight));
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
        }

        @Override
        void applyDelta(float dx, float dy, float dR, float dD) {
            // scale down the touch deltas
            float weight = 0.8f;
            // Pan and pinch are weighted by 0.8 and dD is ignored; fingers spreading 50 px grow
            // the radius by 40 px before clamping.
            centerX += dx * weight;
            centerY += dy * weight;
            radius += dR * weight;
            clampParams();
        }

        @Override
        Shader[] createShaders() {
            return new Shader[]{
                    new RadialGradient(centerX, centerY, radius, colors, positions, Shader.TileMode.CLAMP)
            };
        }

        @Override
        Shader[] createScaledShaders(float scale, float left, float top) {
            int[] _colors = new int[]{0x00000000, 0xFFFFFFFF};
            float[] _positions = new float[]{0.33f, 1.0f};
            // The offset moves only the centre; the radius is a length, so it is only multiplied
            // by the scale.
            float x = centerX * scale + left;
            float y = centerY * scale + top;
            float r = radius * scale;
            return new Shader[]{
                    new RadialGradient(x, y, r, _colors, _positions, Shader.TileMode.CLAMP)
            };
        }
    }
}
