/*
 * Pans and pinch-zooms this layout's first child. Touch events feed a GestureDetector that has a
 * VideoGestureListener. translate and zoom add to one Matrix, map the rect given to setRectF
 * through it, and lay out child 0 at the mapped bounds. setRectF must run before either call,
 * since both map displayRect.
 */
package com.cydelor.storyart.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class VideoControlLayout extends RelativeLayout {

    private float currentScale;
    private float maxScale = 3.0f;
    private RectF displayRect;
    private Matrix matrix = new Matrix();
    private GestureDetector gestureDetector = null;
    private PointF centerPoint = new PointF();
    /**
     * This is the finger distance at the previous zoom step; 0 means there is none yet, so the
     * first step uses a scale of 1.
     */
    private float lastSpacing = 0.0f;
    GestureDetector.OnGestureListener gestureListener = new VideoGestureListener(this);

    public VideoControlLayout(Context context) {
        super(context);
        currentScale = 1.0f;
        this.gestureDetector = new GestureDetector(gestureListener);
    }

    public VideoControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentScale = 1.0f;
        this.gestureDetector = new GestureDetector(gestureListener);
    }

    /**
     * Gives the distance between the first two pointers; with a single pointer, getX(1) throws and
     * 0 is returned.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.abs(x * x) + Math.abs(y * y));
        } catch (Exception ignored) {

        }
        return 0.0f;
    }


    /**
     * Every event goes only to the gesture detector and super is never called, so children get no
     * touches through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        return true;
    }

    public void setRectF(RectF tmpRect) {
        this.displayRect = tmpRect;
        this.centerPoint.set((tmpRect.left + tmpRect.right) / 2.0F, (tmpRect.top + tmpRect.bottom) / 2.0F);
    }

    final void translate(float x, float y) {
        this.matrix.postTranslate(x, y);
        RectF mmRect = new RectF(this.displayRect);
        this.matrix.mapRect(mmRect);
        getChildAt(0).layout((int) mmRect.left, (int) mmRect.top, (int) mmRect.right, (int) mmRect.bottom);
        this.centerPoint.set((mmRect.left + mmRect.right) / 2.0F, (mmRect.top + mmRect.bottom) / 2.0F);
        invalidate();
    }

    final void zoom(MotionEvent event) {
        float curSpace = spacing(event);
        if (this.lastSpacing == 0.0f) {
            this.lastSpacing = curSpace;
        }

        float scale = curSpace / this.lastSpacing;
        this.lastSpacing = curSpace;
        // A step that would reach maxScale is dropped rather than clamped; e.g. at 2.8 a step of
        // 1.1 gives 3.08, so the scale stays 2.8.
        if (this.currentScale * scale >= this.maxScale) {
            scale = 1.0f;
        }

        this.currentScale *= scale;
        // Scaling pivots on the original displayRect center, not on centerPoint.
        this.matrix.postScale(scale, scale, this.displayRect.centerX(), this.displayRect.centerY());
        RectF mRect = new RectF(this.displayRect);
        this.matrix.mapRect(mRect);
        getChildAt(0).layout((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
        invalidate();
    }
}
