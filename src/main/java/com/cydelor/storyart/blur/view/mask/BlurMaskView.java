/*
 * Draws an adjustable blur mask over an image and lets the user drag it with one finger or pinch
 * and rotate it with two. The view registers a global layout listener and waits for the first
 * layout with a non-zero size, then takes its size and gets a MaskShader for the current type.
 * Touch events become position, radius and angle deltas passed to MaskShader.move, and
 * invalidate() makes onDraw paint the shader's gradients across the whole view. Alpha animations
 * fade the mask in on touch down and out on release, and the listener is told of each. release()
 * detaches the layout listener and empties the shared shader cache.
 */
package com.cydelor.storyart.blur.view.mask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cydelor.common.utils.LogUtils;

/**
 * 显示模糊遮罩并支持手势调整遮罩位置、大小和角度的View.  <br/>
 */
public class BlurMaskView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;

    private Canvas canvas;
    private Paint paint;
    private Paint shaderPaint;
    //透明度动画
    ValueAnimator animator;
    /**
     * Set to true by MaskAnimatorListener while the animation fraction is below 1;
     * startAlphaAnimation cancels the running animation only while this is true.
     */
    boolean animating = false;
    private OnTouchUpListener onTouchUpListener;

    // 滑动(手指放下到拿起)过程中的上一次两个点和当前两个点
    private TouchPoints currentPoints, lastPoints;
    // True如果有参数变化需要重绘,包括touch事件改变参数
    private boolean dirty;
    //要显示的图片的原始宽高
    private int bitmapWidth = 0, bitmapHeight = 0;
    //显示在view上的宽度
    private int viewWidth = 0, viewHeight = 0;
    /**
     * View size expressed in bitmap pixels, e.g. a 2000x1000 bitmap in a 1000x1000 view gives
     * scale 0.5 and 2000x2000.
     */
    private int scaledWidth = 0, scaledHeight = 0;
    /**
     * Set once, on the first layout with a non-zero size; until then onDraw and onTouchEvent do
     * nothing and setBlurType only stores its arguments.
     */
    private boolean layoutReady = false;
    // 0表示无模糊, 1为圆形, 2为线性
    private int blurType = 0;
    // 遮罩参数: [0]中心x, [1]中心y, [2]半径, [3]角度
    private float[] blurParams;
    /**
     * Comes from MaskShader's static per-type cache, so MaskBitmapFactory gets this same instance
     * for the same type.
     */
    private MaskShader maskShader;

    public BlurMaskView(Context context) {
        this(context, null);
    }

    public BlurMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Saved params only take effect when no shader is cached for this type yet, because
     * getOrCreate returns the cached instance unchanged; otherwise the mask starts at the view
     * centre with the type's default radius and angle.
     */
    private void updateShader() {
        if (hasValidParams()) {
            maskShader = MaskShader.getOrCreate(context, viewWidth, viewHeight, blurParams[0], blurParams[1], blurParams[2], blurParams[3], blurType);
        } else {
            maskShader = MaskShader.create(context, viewWidth, viewHeight, viewWidth / 2, viewHeight / 2, blurType);
        }
    }

    private void notifyTouchUp() {
        if (onTouchUpListener != null) {
            onTouchUpListener.onTouchUp();
        }
    }

    private void initView() {
        LogUtils.log("BlurMaskView", "initView mOriWidth " + bitmapWidth + " mOriHeight " + bitmapHeight);

        //计算图片居中适配到View内时的缩放比例
        RectF bitmapRect = new RectF(0.0F, 0.0F, (float) bitmapWidth, (float) bitmapHeight);
        RectF viewRect = new RectF(0.0F, 0.0F, (float) viewWidth, (float) viewHeight);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(bitmapRect);
        // Width of the fitted bitmap over its original width: a 2000x1000 bitmap fitted CENTER
        // into 1000x1000 maps to 1000x500, so scale is 0.5.
        float scale = (bitmapRect.width() * 1.0F) / (bitmapWidth * 1.0F);
        scaledWidth = (int) ((float) viewWidth / scale);
        scaledHeight = (int) ((float) viewHeight / scale);

        canvas = new Canvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Type 0 gets no shader; the draw and touch paths also check for type 0 and stop before
        // they use it.
        if (blurType == 0) {
            return;
        }
        updateShader();

        // Fades in, holds, then fades out over 1000 ms, so the new mask is shown briefly and then
        // hidden.
        startAlphaAnimation(1000, 0.0F, 1.0F, 1.0F, 0.0F);
        if(onTouchUpListener != null) {
            onTouchUpListener.onTouchUp();
        }
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundColor(0);
        // The mask stays invisible until an alpha animation raises it.
        setAlpha(0.0F);
    }

    private boolean hasValidParams() {
        // Needs at least four entries and a positive radius at index 2.
        return blurParams != null && blurParams.length >= 4 && !(blurParams[2] <= 0);
    }

    public boolean isBlurEnabled() {
        return blurType != 0;
    }

    /**
     * Returns centre x, centre y, radius and angle in view pixels; maskShader is set only after
     * layout with a non-zero type.
     */
    public float[] getParameter() {
        return this.maskShader.getParameters();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!layoutReady) {
            return;
        }
        if (blurType == 0) {
            return;
        }
        // Each draw builds new Shader objects from the current geometry: two for the linear type,
        // one for the radial type. Each one is painted over the full view in turn.
        Shader[] shaders = this.maskShader.createShaders();
        for (int i = 0; i < shaders.length; i++) {
            shaderPaint.setShader(shaders[i]);
            canvas.drawRect(0.0F, 0.0F, (float) viewWidth, (float) viewHeight, shaderPaint);
        }
    }

    @Override
    public void onGlobalLayout() {
        LogUtils.log("BlurMaskView", "onGlobalLayout: w " + getWidth() + " h " + getHeight());
        // Later layout passes are ignored, so the sizes stay those of the first non-zero layout.
        if (layoutReady || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        layoutReady = true;
        viewWidth = getWidth();
        viewHeight = getHeight();
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layoutReady) {
            // Returning false while not ready or while blur is off lets the touch reach other
            // views.
            return false;
        }
        if (blurType == 0) {
            return false;
        }

        if (lastPoints == null) {
            lastPoints = new TouchPoints();
        }
        if (currentPoints == null) {
            currentPoints = new TouchPoints();
        }

        int count = event.getPointerCount();
        // Only a move that passes the 2 px threshold, or a down event, sets this and triggers a
        // redraw.
        dirty = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX(0);
            float y = event.getY(0);
            lastPoints.set(x, y, x, y);
            currentPoints.reset();
            // Zero deltas keep the geometry but run the shader's clamping once.
            this.maskShader.move(0, 0, 0, 0);
            dirty = true;

            // A duration of 0 becomes 500 ms in startAlphaAnimation.
            startAlphaAnimation(0, 0.0F, 1.0F);
            if (onTouchUpListener != null) {
                onTouchUpListener.onTouchDown();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (count == 1) {
                // currentPoints is only filled during two-finger moves, so this runs when one
                // finger remains after a pinch. Rebasing on that finger stops the mask jumping by
                // the distance between the old pair and the finger.
                if (!currentPoints.isUnset()) {
                    float x = event.getX(0);
                    float y = event.getY(0);
                    lastPoints.set(x, y, x, y);
                    currentPoints.reset();
                }
                handleOnePointerMove(event);
            } else if (count == 2) {
                handleTwoPointerMove(event);
            }
        }

        // Both pairs are cleared so the next gesture starts from a new baseline; the mask then
        // fades out over 500 ms.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            lastPoints.reset();
            currentPoints.reset();

            startAlphaAnimation(0, 1.0F, 0.0F);
            notifyTouchUp();
        }


        if (dirty) {
            this.invalidate();
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;

    }

    /**
     * On the first two-finger move the baseline is set to the current pair, so all deltas are zero
     * and the threshold returns early. dx and dy add up the movement of both fingers: if both move
     * 10 px right, dx is 20, which the linear shader scales by 0.6 to move its centre 12 px.
     */
    private void handleTwoPointerMove(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);

        if (currentPoints.isUnset()) {
            lastPoints.set(x0, y0, x1, y1);
        }

        currentPoints.set(x0, y0, x1, y1);
        float dx = (currentPoints.startX - lastPoints.startX + currentPoints.endX - lastPoints.endX);
        float dy = (currentPoints.startY - lastPoints.startY + currentPoints.endY - lastPoints.endY);
        // Moves where neither finger travels 2 px on either axis are ignored. The baseline is not
        // updated, so small moves add up until they pass the threshold.
        if (Math.abs(currentPoints.startX - lastPoints.startX) < 2.0F
                && Math.abs(currentPoints.startY - lastPoints.startY) < 2.0F
                && Math.abs(currentPoints.endX - lastPoints.endX) < 2.0F
                && Math.abs(currentPoints.endY - lastPoints.endY) < 2.0F) {
            return;
        }

        float dr = currentPoints.getLength() - lastPoints.getLength();
        // Always in [0, 360), so a small turn one way arrives as a value near 360; the linear
        // shader's wrap brings the sum back into range.
        float da = currentPoints.getAngleDelta(lastPoints);
        LogUtils.log("BlurMaskView", " dx " + dx + " dy " + dy + " dR " + dr + " dD " + da);

        this.maskShader.move(dx, dy, dr, da);
        dirty = true;
        // The baseline moves only after an accepted step, so deltas are measured from the last
        // applied position.
        lastPoints.set(x0, y0, x1, y1);
    }

    /**
     * Drag delta from the last accepted position; under 2 px on both axes is ignored without
     * moving the baseline, so slow drags add up until they pass it.
     */
    private void handleOnePointerMove(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);

        float dx = x0 - lastPoints.startX;
        float dy = y0 - lastPoints.startY;
        if (Math.abs(dx) < 2.0F && Math.abs(dy) < 2.0F) {
            return;
        }
        LogUtils.log("BlurMaskView", " dx " + dx + " dy " + dy);
        this.maskShader.move(dx, dy, 0, 0);
        dirty = true;
        lastPoints.set(x0, y0, x0, y0);
    }

    /**
     * Before layout this only stores type and params, which initView uses later. After layout a
     * non-zero type rebuilds the shader and shows the mask briefly, as on first layout.
     */
    public void setBlurType(int type, float[] params) {
        blurType = type;
        blurParams = params;
        if (blurType == 0) {
            notifyTouchUp();
            return;
        }
        if (layoutReady) {
            updateShader();
            notifyTouchUp();
            startAlphaAnimation(1000, 0.0F, 1.0F, 1.0F, 0.0F);
        }
        invalidate();
    }

    /**
     * One animator is reused for the view. A running animation has its listeners removed and is
     * cancelled first, so only the new MaskAnimatorListener sets alpha.
     */
    private void startAlphaAnimation(int duration, float... values) {
        if (animator == null) {
            animator = new ValueAnimator();
        }

        if (animating) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animating = false;
        }

        duration = (duration == 0) ? 500 : duration;
        animator.setFloatValues(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new MaskAnimatorListener(this));
        animator.start();
    }

    /**
     * 移除布局监听并清空遮罩着色器缓存
     */
    public void release() {
        getViewTreeObserver().removeOnGlobalLayoutListener(BlurMaskView.this);
        // The cache is static and shared, so every later updateShader or createMaskBitmap call
        // builds a new shader.
        MaskShader.clearCache();
    }

    /**
     * A pair of touch points; -1 in any coordinate marks it unset, and a one-finger pair repeats
     * the same point.
     */
    private class TouchPoints {
        float startX = -1, startY = -1, endX = -1, endY = -1;

        void set(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        /**
         * 一号点和二号点构成的线段的顺时针角度
         */
        float getAngle() {
            float length = getLength();
            // Both points equal gives length 0, which would divide by zero in the asin argument.
            if (length == 0) {
                return 0;
            }

            float dx = endX - startX, dy = endY - startY;
            float dyAbs = Math.abs(dy);

            float angle = (float) (Math.asin(dyAbs / length) * 180 / Math.PI);
            if (dx <= 0 && dy > 0) {
                angle = 180 - angle;
            }
            if (dx <= 0 && dy < 0) {
                angle += 180;
            }
            if (dx > 0 && dy < 0) {
                angle = 360 - angle;
            }
            return angle;
        }

        boolean isUnset() {
            return startX == -1 || startY == -1
                    || endX == -1 || endY == -1;
        }

        void reset() {
            startX = startY = endX = endY = -1;
        }

        @Override
        public String toString() {
            return "from(" + startX + ", " + startY + "), "
                    + "to(" + endX + ", " + endY + ")";
        }

        /**
         * Result of subtracting the other pair's angle, shifted into [0, 360): 5 after 10 gives -5
         * + 360 = 355.
         */
        float getAngleDelta(TouchPoints other) {
            float a1 = getAngle();
            float a2 = other.getAngle();
            float da = a1 - a2;
            if (a1 < a2) {
                da += 360;
            }
            return da;
        }

        float getLength() {
            float dx = endX - startX;
            float dy = endY - startY;
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }

    /**
     * initView reads these on the first layout to work out the fit scale.
     */
    public void setBitmapSize(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    public void setOnTouchUpListener(OnTouchUpListener l) {
        this.onTouchUpListener = l;
    }

    /**
     * onTouchDown fires on ACTION_DOWN; onTouchUp fires on up or cancel, after first layout with a
     * non-zero type, and on each setBlurType call.
     */
    public interface OnTouchUpListener {
        void onTouchUp();

        void onTouchDown();
    }

}
