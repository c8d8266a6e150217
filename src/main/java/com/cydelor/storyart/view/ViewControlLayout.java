/*
 * Pan-and-pinch container for its first child. Every touch goes to a GestureDetector, and the
 * gesture listener calls translate or scale. Both calls add to one Matrix, map the child's
 * starting bounds through it, and lay the child out at the result. The starting bounds and centre
 * are captured on the first translate or scale. The total zoom is held below 3×.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ViewControlLayout extends RelativeLayout {

    /**
     * Taken from the first child's bounds on the first translate or scale, which copy it.
     */
    private RectF contentRect;

    private Matrix matrix = new Matrix();

    private PointF center = new PointF();

    /**
     * Finger spacing from the previous pinch step. 0 means the next step starts a new pinch.
     */
    private float lastDistance = 0f;

    /**
     * The product of every scale step that has been applied. It is used only for the 3× cap.
     */
    private float totalScale = 1f;

    GestureDetector.OnGestureListener gestureListener = new ViewControlGestureListener(this);

    private GestureDetector gestureDetector = new GestureDetector(gestureListener);


    public ViewControlLayout(Context context) {
        this(context, null);
    }

    public ViewControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // super is never called, so the children get no touch events and all handling goes through
        // the detector.
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL) {
            // Resetting this when a finger lifts makes the next pinch start at a ratio of 1, so
            // the zoom does not jump.
            lastDistance = 0f;
        }
        // Always consumed, so touches never go to a parent.
        return true;
    }

    final void translate(float offX, float offY) {
        ensureContentRect();
        matrix.postTranslate(offX, offY);
        // The matrix is always applied to the original bounds, never to the current layout, so
        // rounding errors do not add up.
        RectF rect = new RectF(contentRect);
        matrix.mapRect(rect);
        getChildAt(0).layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        // The pivot is moved to the panned content's centre, so later zooms scale about the
        // content.
        center.set((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
        invalidate();
    }

    /*
 * 以内容区域中心为基准的缩放
 */
    final void scale(MotionEvent ev) {
        // 进行缩放容错处理
        ensureContentRect();
        float newDis = spacing(ev);
        if (lastDistance == 0) {
            lastDistance = newDis;
        }
        // A ratio between steps. For example, spacing that goes from 100 to 120 gives s = 1.2.
        float s = newDis / lastDistance;

        lastDistance = newDis;
        // A step that would reach 3× is turned into 1. For example, at 2.8× a step of 1.1 is
        // dropped, but shrinking is never limited.
        if (totalScale * s >= 3.0f) {
            s = 1;
        }
        totalScale *= s;

        // Scales about the current content centre.
        matrix.postScale(s, s, center.x, center.y);
        // As in translate, the original bounds are mapped through the combined matrix.
        RectF rect = new RectF(contentRect);
        matrix.mapRect(rect);
        getChildAt(0).layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);

        invalidate();
    }

    /*
* 求出两个触控点的距离
*/
    private float spacing(
        MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.abs(x * x) + Math.abs(y * y));
        } catch (Exception e) {
            // getX(1) throws when only one finger is down, and that case returns 0.
            return 0;
        }
    }

    protected void onGestureEnd() {

    }

    private void ensureContentRect() {
        if (contentRect == null) {
            // The first child must exist and be laid out. Its bounds are captured once and are
            // never refreshed after that.
            contentRect = new RectF(getChildAt(0).getLeft(), getChildAt(0).getTop(),
                getChildAt(0).getRight(), getChildAt(0).getBottom());
            center.set(contentRect.centerX(), contentRect.centerY());
        }
    }

}
