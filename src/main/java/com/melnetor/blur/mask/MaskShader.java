/*
 * Builds and updates the gradient shaders that BlurMaskView paints as its mask. The static create
 * methods pick a subclass by mask type and fill in a default radius and angle when none are given;
 * they return null for any other type. Each subclass holds a center, radius and limits, shifts
 * them in update by scaled gesture deltas, clamps them, and returns new shaders or a four-value
 * parameter array on request.
 */
package com.melnetor.blur.mask;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.LogUtil;

class MaskShader {

    public static final int MASK_TYPE_NONE   = 0;
    public static final int MASK_TYPE_RADIAL = 1;
    public static final int MASK_TYPE_LINEAR = 2;

    float width;        // width
    float height;       // height
    float centerX;      // 滤镜中心坐标x
    float centerY;      // 滤镜中心坐标y

    float minRadius;    // 最小滤镜半径
    float maxRadius;    // 最大滤镜半径
    float radius;       // 滤镜半径
    float degree;       // 滤镜角度(for linear)

    /**
     * The radial default radius is 90 dp; linear uses 80 dp and 90 degrees. MASK_TYPE_NONE and
     * other types reach the second create and give null.
     */
    static MaskShader create(Context context, float width, float height, float centerX, float centerY, int maskType) {

        float radius = DensityUtil.dpToPx(context, 90);
        float degree = 0;

        if (maskType == MASK_TYPE_LINEAR) {
            radius = DensityUtil.dpToPx(context, 80);
            degree = 90;
        }

        return create(context, width, height, centerX, centerY, radius, degree, maskType);
    }

    static MaskShader create(Context context, float width, float height, float centerX, float centerY, float radius, float degree, int maskType) {
        MaskShader mask = null;

        if (maskType == MASK_TYPE_RADIAL) {
            mask = new RadialMaskShader(context, width, height, centerX, centerY, radius, degree);
        }
        if (maskType == MASK_TYPE_LINEAR) {
            mask = new LinearMaskShader(context, width, height, centerX, centerY, radius, degree);
        }

        return mask;
    }

    /**
     * The base class returns no shaders and ignores updates; only the subclasses produce results.
     */
    Shader[] createShaders() {
        return null;
    }

    // dx(x轴偏移), dy(y轴偏移), dr(焦点变化), dd(角度变化)
    void update(float dx, float dy, float dr, float dd) {};

    float[] getParameters() {
        return null;
    }

    /**
     * 线性渐变
     */
    static class LinearMaskShader extends MaskShader {

        /**
         * Stops are fractions of the radius measured from the center line: for a 100 px radius the
         * first color holds for 40 px, switches at 40.5 px and blends to the last color by 100 px.
         */
        private int[] colors     = new int[] {0x00000000, 0x22ffffff, 0xeeffffff};
        private float[] positions = new float[] {0.40f, 0.405f, 1.00f};

        /**
         * The radius vector at the current angle, recomputed after every change to radius or
         * angle.
         */
        private float dx = 0;
        private float dy = 0;

        LinearMaskShader(Context context, float width, float height, float centerX, float centerY, float radius, float degree) {
            this.width  = width;
            this.height = height;
            this.centerX = centerX;
            this.centerY = centerY;
            this.minRadius = DensityUtil.dpToPx(context, 40);
            this.maxRadius = DensityUtil.dpToPx(context, Math.max(this.width, this.height));
            this.radius    = radius;
            this.degree    = degree;

            computeOffsets();
        }

        private void clampAndNormalize() {
            centerX = Math.max(0, Math.min(centerX, width));
            centerY = Math.max(0, Math.min(centerY, height));
            // The radius is held between 40 dp and maxRadius, and the angle is folded once, so 449
            // becomes 89.
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
            if (degree >= 360) {
                degree -= 360;
            }
            if (degree <= -360) {
                degree += 360;
            }
            LogUtil.logE("MaskShader", "mDegree " + degree);
        }

        private void computeOffsets() {
            // 按角度分解半径
            dx = radius * (float) Math.cos(degree * Math.PI / 180.0);
            // With degree 90 and radius 100, dx is about 0 and dy is 100, so the band lies
            // horizontally with its edges above and below the center.
            dy = radius * (float) Math.sin(degree * Math.PI / 180.0);
        }

        @Override
        void update(float dx, float dy, float dr, float dd) {
            // The factor damps movement: a two-finger dx of 20 moves the center 12 px, while angle
            // changes apply in full.
            float factor = 0.6f;
            centerX += (dx * factor);
            centerY += (dy * factor);
            radius  += (dr * factor);
            degree  += dd;

            clampAndNormalize();
            computeOffsets();
        }

        Shader[] createShaders() {
            // Both gradients start at the center and point in opposite directions; CLAMP keeps the
            // first color behind each start, so each shades only its own side and together they
            // form a symmetric band.
            Shader linearGradient1 = new LinearGradient(centerX, centerY, centerX + dx, centerY + dy, colors, positions, Shader.TileMode.CLAMP);
            Shader linearGradient2 = new LinearGradient(centerX, centerY, centerX - dx, centerY - dy, colors, positions, Shader.TileMode.CLAMP);
            return new Shader[] {linearGradient1, linearGradient2};
        }

        float[] getParameters() {
            return new float[] {centerX, centerY, radius, degree};
        }
    }

    /**
     * 径向渐变
     */
    static class RadialMaskShader extends MaskShader {

        private int[] colors     = new int[] {0x01ffffff, 0x22ffffff, 0xeeffffff};
        /**
         * For a 90 px radius the first color fills about 30 px around the center, and the last
         * color is reached at the radius and held beyond it by CLAMP.
         */
        private float[] positions = new float[] {0.33f, 0.335f, 1.00f};

        RadialMaskShader(Context context, float width, float height, float centerX, float centerY, float radius, float degree) {
            this.width = width;
            this.height = height;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.minRadius = DensityUtil.dpToPx(context, 40);
            this.maxRadius = DensityUtil.dpToPx(context, (float) Math.sqrt(this.width * this.width + this.height * this.height));
            this.degree = degree;
        }

        private void clamp() {
            centerX = Math.max(0, Math.min(centerX, width));
            centerY = Math.max(0, Math.min(centerY, height));
            radius = Math.max(minRadius, Math.min(radius, maxRadius));
        }

        @Override
        void update(float dx, float dy, float dr, float dd) {
            // The radial mask ignores dd, so rotation has no effect; degree is only passed through
            // to getParameters.
            float factor = 0.8f;

            centerX += (dx * factor);
            centerY += (dy * factor);
            radius  += (dr * factor);

            clamp();
        }

        Shader[] createShaders() {
            Shader radialGradient = new RadialGradient(centerX, centerY, radius, colors, positions, Shader.TileMode.CLAMP);
            return new Shader[] {radialGradient };
        }

        float[] getParameters() {
            // Uses the same order that BlurMaskView.setBlurType accepts, so the array can be fed
            // back to recreate this mask.
            return new float[] {centerX, centerY, radius, degree};
        }
    }
}
