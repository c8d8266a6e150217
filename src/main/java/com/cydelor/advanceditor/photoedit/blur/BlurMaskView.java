/*
 * Shows a blur focus mask over a photo that the user can move, and turns it into a bitmap at the
 * photo's size. On the first global layout with a non-zero size, initMask works out how the photo
 * fits the view and builds a BlurShader for the chosen type. onDraw then paints that shader's
 * gradients across the view. Touches feed pan, pinch and rotation deltas into the shader, fade the
 * view in while a finger is down and out on release, and then hand a new mask bitmap to the
 * OnTouchUpListener. initMask and createMaskBitmap read the size given to setBitmapSize, so it
 * needs to be set before the first layout.
 */
package com.cydelor.advanceditor.photoedit.blur;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cydelor.advanceditor.editbase.network.DebugLog;

public class BlurMaskView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;
    /**
     * 0 turns the mask off; any other value is passed to BlurShader.getShader to pick the shader
     * kind.
     */
    private int blurType = 0;
    private BlurShader shader;
    private Paint maskPaint;
    private Paint shaderPaint;
    /**
     * Reused for every mask render; createMaskBitmap binds it to a new bitmap each time.
     */
    private Canvas maskCanvas;
    private ValueAnimator alphaAnimator;
    /**
     * Written by AlphaAnimListener and true while an alpha animation has not reached its end, so
     * animateTo knows to stop it before starting another.
     */
    boolean animating = false;

    /**
     * Reference positions of the last applied gesture step; drag and pinch deltas are measured
     * from them.
     */
    private TouchPoints startPoints;
    /**
     * Latest two-finger positions; unset (-1) means no two-finger move has happened since the last
     * reset.
     */
    private TouchPoints currentPoints;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * The view's size measured in photo pixels, that is, the area of photo space that the whole
     * view covers.
     */
    private int scaledWidth = 0;
    private int scaledHeight = 0;

    /**
     * Set once by the first layout with a non-zero size; drawing, touch handling and shader
     * rebuilds in setBlurType wait for it.
     */
    private boolean laidOut = false;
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
        setupView();
    }

    private void initMask() {
        DebugLog.logError("BlurMaskView", "init mOriWidth " + bitmapWidth + " mOriHeight " + bitmapHeight);
        RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        Matrix mat = new Matrix();
        mat.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // mapRect turns src into the fitted rectangle, so its width over bitmapWidth is view
        // pixels per photo pixel; e.g. a 2000x1000 photo in a 1000x1000 view maps to 1000x500,
        // giving scale 0.5 and scaledWidth and scaledHeight of 2000.
        mat.mapRect(src);
        // scale from view to ori bitmap, supress floating point error
        float scale = src.width() * 1.0F / bitmapWidth;
        // calculate new sizes, occupy view && maximum bitmap
        scaledWidth = (int) (viewWidth / scale);
        scaledHeight = (int) (viewHeight / scale);
        // reset mask paint
        maskCanvas = new Canvas();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no blur type, no shader is built and no mask is sent; setBlurType builds the shader
        // later.
        if (blurType == 0) return;
        // reset shader
        shader = BlurShader.getShader(context, viewWidth / 2, viewHeight / 2, blurType);
        // Fades the mask in and back out over one second to show where the focus is, then hands
        // the first mask bitmap to the listener.
        animateTo(1000, 0, 1, 1, 0);
        if (touchUpListener != null)
            touchUpListener.onMaskReady(createMaskBitmap());
    }

    private void setupView() {
        // Size-dependent setup happens in onGlobalLayout, because the view has no size yet at
        // construction.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundColor(0x00000000);
        // Starts invisible; only the alpha animations make the mask show.
        setAlpha(0);
    }

    public boolean isBlurEnabled() {
        return blurType != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints each of the shader's gradients over the full view in turn: two for the linear
        // type and one for the radial type.
        if (laidOut && blurType != 0) {
            for (int i = 0, n = shader.createShaders().length; i < n; i++) {
                shaderPaint.setShader(shader.createShaders()[i]);
                canvas.drawRect(0, 0, viewWidth, viewHeight, shaderPaint);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        DebugLog.logError("BlurMaskView", "onGlobalLayout: w " + getWidth() + " h " + getHeight());
        // Setup runs only once; later layout changes do not update viewWidth, viewHeight or the
        // shader.
        if (!laidOut && getWidth() != 0 && getHeight() != 0) {
            laidOut = true;
            viewWidth = getWidth();
            viewHeight = getHeight();
            initMask();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when inactive, so every touch is consumed here.
        if (!laidOut || blurType == 0) return true;
        // - malloc for touch points
        if (startPoints == null) startPoints = new TouchPoints();
        // The touch point holders are created on the first handled event.
        if (currentPoints == null) currentPoints = new TouchPoints();

        int pointerCount = event.getPointerCount();

        // Down starts a gesture: both ends sit at the first finger, the mask fades in over 500 ms
        // and the listener's onTouchUp is called.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            startPoints.set(x1, y1, x1, y1);
            currentPoints.reset();
            // A zero delta leaves the shader in place but makes it clamp its parameters again.
            shader.applyDelta(0F, 0F, 0F, 0F);
            animateTo(0, 0, 1);

            if (touchUpListener != null)
                touchUpListener.onTouchUp();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pointerCount == 1) {
                // If a two-finger move just ended, currentPoints is still set, so the drag
                // restarts from the remaining finger and the jump between the two fingers'
                // positions is not applied as movement.
                if (!currentPoints.isUnset()) {
                    // - set coordinate of first point
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    startPoints.set(x1, y1, x1, y1);
                    currentPoints.reset();
                }
                onDrag(event);
            } else if (pointerCount == 2) {
                handleTwoFinger(event);
            }
        }

        // On release or cancel the gesture state is cleared, the mask fades out over 500 ms and a
        // new mask bitmap goes to the listener.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startPoints.reset();
            currentPoints.reset();
            animateTo(0, 1, 0);
            notifyMask(createMaskBitmap());
        }
        // Redraws after every event so shader changes show at once.
        invalidate();
        return true;
    }

    /**
     * Photo size in pixels, used by initMask for fitting and by createMaskBitmap for the output
     * size.
     */
    public void setBitmapSize(int w, int h) {
        bitmapWidth = w;
        bitmapHeight = h;
    }

    /**
     * Before layout only the type is stored and initMask builds the shader; after layout a new
     * shader is built, centred again at its default size, and its mask is sent before the fade.
     */
    public void setBlurType(int blurType) {
        this.blurType = blurType;
        if (blurType == 0) {
            notifyMask(null);
            return;
        }
        if (laidOut) {
            shader = BlurShader.getShader(context, viewWidth / 2, viewHeight / 2, blurType);
            notifyMask(createMaskBitmap());
            animateTo(1000, 0, 1, 1, 0);
        }
        invalidate();
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    private void notifyMask(Bitmap bm) {
        if (touchUpListener != null)
            touchUpListener.onMaskReady(bm);
    }

    /**
     * Moves the shader by the finger's travel since the last applied step.
     */
    private void onDrag(MotionEvent event) {
        float x2 = event.getX(0);
        float y2 = event.getY(0);
        float dx = x2 - startPoints.startX;
        float dy = y2 - startPoints.startY;
        // A step is applied only once both axes have moved at least 2 px from startPoints; shorter
        // travel is kept and adds up, because startPoints is not moved.
        if (Math.abs(dx) < 2 || Math.abs(dy) < 2) return;
        DebugLog.logError("BlurMaskView", " dx " + dx + " dy " + dy);
        shader.applyDelta(dx, dy, 0F, 0F);
        // reset start point
        startPoints.set(x2, y2, x2, y2);
    }

    /**
     * Needs initMask to have run, since it uses maskCanvas and the scaled size. The shader
     * geometry is mapped from view to photo coordinates and drawn transparent at the focus and
     * opaque white further out.
     */
    public Bitmap createMaskBitmap() {
        // Clears whatever bitmap the canvas was last bound to before it is rebound.
        maskCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        // generate mask bitmap
        Bitmap maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // reset canvas
        maskCanvas.setBitmap(maskBitmap);
        // scale from view to ori bitmap, supress floating point error
        float scale = scaledWidth * 1.0F / viewWidth;
        // calculate ori coordinates of maximum ori bitmap
        float left = -(scaledWidth - bitmapWidth) * 1.0F / 2;
        // left and top shift the centred photo to the origin; with the 2000x1000 photo in a
        // 1000x1000 view, scale is 2, left is 0 and top is -500, so the view centre at 500,500
        // lands at photo point 1000,500.
        float top = -(scaledHeight - bitmapHeight) * 1.0F / 2;
        Shader[] shaders = shader.createScaledShaders(scale, left, top);
        for (int i = 0; i < shaders.length; i++) {
            maskPaint.setShader(shaders[i]);
            maskCanvas.drawRect(0, 0, bitmapWidth, bitmapHeight, maskPaint);
        }
        return maskBitmap;
    }

    /**
     * Turns a two-finger move into a combined pan, pinch and rotation delta for the shader.
     */
    private void handleTwoFinger(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        // init start points.
        if (currentPoints.isUnset())
            startPoints.set(x1, y1, x2, y2);
        // currentPoints is set only here, so the unset check above treats the first two-finger
        // move as the start, and that step gives zero deltas.
        currentPoints.set(x1, y1, x2, y2);

        // calculate change value
        float dx = currentPoints.startX - startPoints.startX
                + currentPoints.endX - startPoints.endX;
        // dx and dy add the travel of both fingers, so a two-finger pan of 5 px counts as 10
        // before the shader applies its weighting.
        float dy = currentPoints.startY - startPoints.startY
                + currentPoints.endY - startPoints.endY;
        // dR is the change in finger spacing; fingers going from 100 to 130 px apart give 30.
        float dR = currentPoints.getDistance() - startPoints.getDistance();
        // dD lies in [0, 360); a line turning from 10 to 5 degrees gives 355.
        float dD = currentPoints.angleDiff(startPoints);
        // too slow, ignore
        if ((Math.abs(dx) < 2 || Math.abs(dy) < 2) && Math.abs(dR) < 2 && dD == 0) return;
        // Reached when both pan axes moved at least 2 px, or the spacing changed by 2 px or more,
        // or the angle changed at all.
        DebugLog.logError("BlurMaskView", " dx " + dx + " dy " + dy + " dR " + dR + " dD " + dD);
        // apply the change to the shader
        shader.applyDelta(dx, dy, dR, dD);
        // reset start point
        startPoints.set(x1, y1, x2, y2);
    }

    /**
     * A time of 0 means the 500 ms default. The shared ValueAnimator is reused: a still-running
     * animation is stopped and its listeners removed before the new values, duration and listener
     * are set.
     */
    private void animateTo(int time, float... value) {
        if (alphaAnimator == null)
            alphaAnimator = new ValueAnimator();
        if (animating) {
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.cancel();
            animating = false;
        }
        if (time == 0)
            time = 500;
        alphaAnimator.setFloatValues(value);
        alphaAnimator.setDuration(time);
        alphaAnimator.addUpdateListener(new AlphaAnimListener(this));
        alphaAnimator.start();
    }

    /**
     * onMaskReady receives a new mask bitmap, or null when blur is turned off; onTouchUp is called
     * when a finger goes down.
     */
    public interface OnTouchUpListener {
        void onMaskReady(Bitmap bm);
        void onTouchUp();
    }

    /**
     * 单指操作时，记录上次点和当前点
     * 两指操作时，记录上次两点和当前两点
     */
    private class TouchPoints {
        /**
         * -1 in any coordinate marks the holder as unset.
         */
        float startX = -1, startY = -1, endX = -1, endY = -1;

        void set(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        //Returns the angle of a line with x axis
        float getAngle() {
            // Angle of the line from start to end, 0 to 360 degrees, in screen coordinates where y
            // grows downward.
            float dx = endX - startX;
            float dy = endY - startY;

            float hypotenuse = (float) Math.sqrt(dx * dx + dy * dy);
            // Find the radian for the angle formed between the
            // hypotenuse
            // source and delta x.
            if (hypotenuse == 0)
                return 0;
            // asin of |dy| over the length gives the angle to the x axis from 0 to 90; the checks
            // below move it into its quadrant, e.g. dx -3, dy 4 gives 53.13 and then 126.87.
            double radian = Math.asin((float) Math.abs(dy)
                    / hypotenuse); // angle in radian
            float angle = (float) (radian * (180 / Math.PI));
            // quad 2
            if (dx <= 0 && dy > 0)
                angle = 180 - angle;
            // quad 3
            if (dx <= 0 && dy < 0)
                angle += 180;
            // quad 4
            if (dx > 0 && dy < 0)
                angle = 360 - angle;
            return angle;
        }

        boolean isUnset() {
            return startX == -1 || startY == -1 || endX == -1 || endY == -1;
        }

        void reset() {
            startX = startY = endX = endY = -1;
        }

        @Override
        public String toString() {
            return "from(" + startX + ", " + startY + ")" +
                    ", to(" + endX + ", " + endY + ")";
        }

        /**
         * Length between the two points; zero while both ends share one position.
         */
        float getDistance() {
            return (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
        }

        /**
         * This holder's angle minus the other's, with 360 added when the result would be negative.
         */
        float angleDiff(TouchPoints to) {
            float fromAngle = getAngle();
            float toAngle = to.getAngle();
            float realAngle = fromAngle - toAngle;
            if (fromAngle < toAngle)
                realAngle += 360;
            return realAngle;
        }
    }
}
