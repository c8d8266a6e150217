/*
 * A transparent overlay that paints a radial or linear mask from MaskShader and lets the user drag
 * it with one finger or move, resize and rotate it with two. The first layout with a non-zero size
 * records the view size and builds the mask; setBlurType can replace it later. onTouchEvent turns
 * pointer moves into deltas for MaskShader.update, then invalidates so onDraw paints fresh
 * shaders. Alpha animations fade the mask in on touch down and out on release, and a listener
 * hears both.
 */
package com.melnetor.blur.mask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cydelor.common.utils.LogUtils;

public class BlurMaskView extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "BlurMaskView";

    private int blurType = MaskShader.MASK_TYPE_NONE;

    private Context context;
    private Canvas canvas;
    /**
     * Cleared at the start of each touch event and set when the mask changed, so invalidate runs
     * only after real changes.
     */
    private boolean dirty;

    private Paint paint;
    private Paint shaderPaint;
    private MaskShader maskShader;
    /**
     * Saved by setBlurType; when hasFeather accepts them they supply center x, center y, radius
     * and degree for the next mask.
     */
    private float[] parameters;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int scaledWidth = 0;
    private int scaledHeight = 0;
    /**
     * Becomes true once; drawing and touch handling are skipped until then because the mask needs
     * the view size.
     */
    private boolean laidOut = false;

    /**
     * startLine is the anchor from the last applied step and currentLine the latest two-finger
     * segment; -1 coordinates mark either as unset.
     */
    private TouchLine startLine;
    private TouchLine currentLine;

    /**
     * Shared with BlurMaskAnimationListener, which reads and updates animating.
     */
    ValueAnimator animator;
    boolean animating = false;

    private OnTouchUpListener touchUpListener;


    public BlurMaskView(Context context) {
        this(context, null);
    }

    public BlurMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        prepareView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LogUtils.debug(TAG, "initView mOriWidth " + bitmapWidth  + " mOriHeight " + bitmapHeight);
        RectF sRect = new RectF(0.0f, 0.0f, bitmapWidth , bitmapHeight );
        RectF dRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
        Matrix matrix = new Matrix();
        // Fitting the bitmap into the view with CENTER gives the ratio between them: a 2000x1000
        // bitmap in a 1000x1000 view maps to width 1000, so scale is 0.5 and both scaled sizes
        // come out as 2000.
        matrix.setRectToRect(sRect, dRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(sRect);
        float scale = sRect.width() * 1.0f / bitmapWidth;
        scaledWidth = (int) (viewWidth / scale);
        scaledHeight = (int) (viewHeight / scale);

        canvas = new Canvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no blur type only the paints are made; setBlurType builds the mask later.
        if (blurType == MaskShader.MASK_TYPE_NONE) {
            return;
        }

        createMask();
        // Alpha keyframes 0, 1, 1, 0 over one second flash the mask once to show where it sits,
        // then onTouchUp is called.
        animateAlpha(1000, 0.0f, 1.0f, 1.0f, 0.0f);
        if (touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
    }

    private void prepareView() {
        // The listener stays registered; later layout passes return early through laidOut.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        // Starts invisible; only animateAlpha changes alpha afterwards.
        setAlpha(0);
    }

    private boolean hasFeather() {
        // The third value is the radius; at least four values and a radius that is not zero or
        // below are needed before they are used.
        return parameters != null && parameters.length >= 4 && !(parameters[2] <= 0);
    }

    public float[] getParameter() {
        return maskShader.getParameters();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!laidOut) {
            return;
        }
        if (blurType == MaskShader.MASK_TYPE_NONE) {
            return;
        }
        // Each shader fills the whole view rectangle in turn, so the linear mask's two one-sided
        // gradients combine into one band.
        Shader[] shaders = maskShader.createShaders();
        for (int i = 0; i < shaders.length; i++) {
            shaderPaint.setShader(shaders[i]);
            canvas.drawRect(0, 0, viewWidth, viewHeight, shaderPaint);
        }
    }

    @Override
    public void onGlobalLayout() {
        LogUtils.debug(TAG, "onGlobalLayout: w " + getWidth() + " h " + getHeight());
        // A zero width or height would give an empty mask, so this waits for a later layout pass.
        if (laidOut || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        laidOut = true;
        viewWidth = getWidth();
        viewHeight = getHeight();
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!laidOut || blurType == MaskShader.MASK_TYPE_NONE) {
            return false;
        }

        if (startLine == null) startLine = new TouchLine();
        if (currentLine == null) currentLine = new TouchLine();

        int touchCount = event.getPointerCount();
        dirty = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX(0);
            float touchY = event.getY(0);
            startLine.set(touchX, touchY, touchX, touchY);
            currentLine.reset();
            // Zero deltas still make the mask clamp itself before the redraw; the fade-in that
            // follows passes duration 0, which animateAlpha turns into 500 ms.
            maskShader.update(0, 0, 0, 0);
            dirty = true;
            // 显示遮罩
            animateAlpha(0, 0.0f, 1.0f);
            if (touchUpListener != null) {
                touchUpListener.onTouchDown();
            }
        }

        // 处理移动
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchCount == 1) {
                // A complete currentLine means a two-finger gesture just ended, so the anchor is
                // moved to the remaining finger to avoid a jump from the old two-finger anchor.
                if (!currentLine.isIncomplete()) {
                    float touchX = event.getX(0);
                    float touchY = event.getY(0);
                    startLine.set(touchX, touchY, touchX, touchY);
                    currentLine.reset();
                }
                onSingleTouchMove(event);
            } else if (touchCount == 2) {
                onTwoFingerMove(event);
            }
        }

        // 抬手，隐藏遮罩
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release or cancel the segments are cleared, the mask fades out over 500 ms and
            // the listener is told the gesture ended.
            startLine.reset();
            currentLine.reset();
            animateAlpha(0, 1.0f, 0.0f);
            notifyChanged();
        }

        if (dirty) {
            invalidate();
        }

        // Returning true claims the whole gesture, so later move and up events come to this view.
        return true;
    }

    /**
     * 设置Bitmap Size
     */
    public void setBitmapSize(int width, int height) {
        this.bitmapWidth  = width;
        this.bitmapHeight = height;
    }

    /**
     * Set Blur Type
     * 
     * @param parameters 圆心x，圆心y，焦点半径，几度
     */
    public void setBlurType(int type, float[] parameters) {
        this.blurType = type;
        this.parameters = parameters;

        if (blurType == MaskShader.MASK_TYPE_NONE) {
            notifyChanged();
            return;
        }

        // Before layout the size is unknown, so the mask is left for initView to build.
        if (laidOut) {
            createMask();
            notifyChanged();
            animateAlpha(1000, 0.0f, 1.0f, 1.0f, 0.0f);
        }
        invalidate();
    }

    private void notifyChanged() {
        if (touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
    }

    private void createMask() {
        if (hasFeather()) {
            maskShader = MaskShader.create(context, viewWidth, viewHeight, parameters[0], parameters[1], parameters[2], parameters[3], blurType);
        } else {
            // Without usable parameters the mask is centered in the view and MaskShader picks the
            // default radius and angle.
            maskShader = MaskShader.create(context, viewWidth, viewHeight, viewWidth / 2, viewHeight / 2, blurType);
        }
    }

    /**
     * 单指拖动，平移遮罩
     */
    private void onSingleTouchMove(MotionEvent event) {
        float currentX = event.getX(0);
        float currentY = event.getY(0);

        float dx = currentX - startLine.startX;
        float dy = currentY - startLine.startY;
        // Moves under 2 px on both axes are ignored and the anchor is kept, so a slow drag builds
        // up until it passes the threshold.
        if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
            return;
        }
        LogUtils.debug(TAG, " dx " + dx + " dy " + dy);
        maskShader.update(dx, dy, 0, 0);
        dirty = true;
        // The anchor follows the finger, so the next delta is measured from this event.
        startLine.set(currentX, currentY, currentX, currentY);
    }

    private void onTwoFingerMove(MotionEvent event) {
        float startX = event.getX(0);
        float startY = event.getY(0);

        float endX = event.getX(1);
        float endY = event.getY(1);

        // On the first two-finger move the anchor is taken from both pointers, so the first deltas
        // are zero.
        if (currentLine.isIncomplete()) {
            startLine.set(startX, startY, endX, endY);
        }

        currentLine.set(startX, startY, endX, endY);

        // Summing both ends gives twice the midpoint's shift: both fingers moving 10 px right give
        // dx 20.
        float dx = (currentLine.startX - startLine.startX) + (currentLine.endX - startLine.endX);
        float dy = (currentLine.startY - startLine.startY) + (currentLine.endY - startLine.endY);
        float dr = currentLine.getLength() - startLine.getLength();
        float dd = currentLine.getAngleDifference(startLine);
        // getAngleDifference returns values in [0, 360), where a slight turn one way comes out
        // near 360, so only an exact 0 counts as no rotation.
        if (Math.abs(dx) < 2 && Math.abs(dy) < 2 && Math.abs(dr) < 2 && dd == 0) {
            return;
        }

        LogUtils.debug(TAG, " dx " + dx + " dy " + dy + " dR " + dr + " dD " + dd);

        maskShader.update(dx, dy, dr, dd);
        dirty = true;
        startLine.set(startX, startY, endX, endY);
    }

    /**
     * One animator is reused; a running animation loses its listeners and is cancelled first, so
     * only one listener drives alpha. Each run adds a new listener.
     */
    private void animateAlpha(int duration, float... alpha) {
        if (animator == null) {
            animator = new ValueAnimator();
        }
        if (animating) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animating = false;
        }
        if (duration == 0) {
            duration = 500;
        }
        // The values are keyframes spread evenly over the duration.
        animator.setFloatValues(alpha);
        animator.setDuration(duration);
        animator.addUpdateListener(new BlurMaskAnimationListener(this));
        animator.start();
    }

    /**
     * 两个触点构成的线段
     */
    private class TouchLine {
        float startX = -1;
        float startY = -1;
        float endX   = -1;
        float endY   = -1;

        void set(float sX, float sY, float eX, float eY) {
            startX = sX;
            startY = sY;
            endX = eX;
            endY = eY;
        }

        /**
         * The acute angle asin(|dy| / length) is placed by quadrant into [0, 360); with y growing
         * downward it increases clockwise on screen. For dx -1 and dy 1 the acute angle is 45 and
         * the result 135; a zero-length segment gives 0.
         */
        float getAngle() {
            float dx = endX - startX;
            float dy = endY - startY;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            if (length == 0) {
                return 0;
            }

            float angle = (float) (Math.asin(Math.abs(dy) / length) * (180.0 / Math.PI));

            if (dx <= 0 && dy > 0) {
                angle = 180 - angle;
            }
            if (dx <= 0 && dy < 0) {
                angle = 180 + angle;
            }
            if (dx > 0 && dy < 0) {
                angle = 360 - angle;
            }

            return angle;
        }

        // 未完全初始化
        boolean isIncomplete() {
            return startX == -1 || startY == -1 || endX == -1 || endY == -1;
        }

        // 重置
        void reset()  {
            startX = startY = endX = endY = -1;
        }

        @Override
        public String toString() {
            return "from(" + startX + ", " + startY + "), to(" + endX + ", " + endY + ")";
        }

        // 线段长度
        float getLength() {
            float length = (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));

            return length;
        }

        // 角度差
        float getAngleDifference(TouchLine line) {
            // For angles 10 and 350 the raw difference is -340, which becomes 20 after adding 360.
            float angle1 = getAngle();
            float angle2 = line.getAngle();

            float dAngle = angle1 - angle2;
            if (angle1 < angle2) {
                dAngle += 360;
            }

            return dAngle;
        }
    }

    public void setOnTouchUpListener(OnTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public interface OnTouchUpListener {
        void onTouchUp();
        void onTouchDown();
    }

}
