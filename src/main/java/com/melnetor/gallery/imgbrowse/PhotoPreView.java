/*
 * Shows one photo in the browse pager and zooms it by hand once enable() has been called. Touches
 * pass through a ScaleGestureDetector for pinches and a GestureDetector for taps, double taps and
 * drags. Both detectors feed zoom(), which keeps mScale between 1 and MAX_SCALE and builds up
 * mMatrix. At 1x the view keeps its own scale type and lets the parent take the gesture. Above 1x
 * it switches to MATRIX and keeps the gesture for itself. Setting a new drawable always drops back
 * to 1x.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Browse page of a photo. Once enable() is called it zooms: pinch, double tap (1x / 2x) and drag
 * while zoomed. At 1x it keeps its scale type and leaves horizontal swipes to the pager. A single
 * tap goes to the click listener.
 */
public class PhotoPreView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Held here instead of passed to the superclass; a confirmed single tap posts a
     * ViewClickRunnable for this view.
     */
    View.OnClickListener mClickListener;
    /**
     * Stays false until enable(); until then every touch goes to the plain ImageView code.
     */
    private boolean mEnabled;
    /**
     * 1 means unzoomed and the base scale type is in force; zoom() keeps it within 1..MAX_SCALE.
     */
    private float mScale = 1f;
    /**
     * Saved when zoom leaves 1x and restored by resetZoom, so the base fit comes back exactly.
     */
    private ScaleType mBaseScaleType;
    /**
     * Builds up scaling and panning while the scale type is MATRIX; it is reloaded from the image
     * matrix each time zoom leaves 1x.
     */
    private final Matrix mMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoPreView(Context context) {
        this(context, null);
    }

    public PhotoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void enable() {
        mEnabled = true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    /**
     * A new image starts unzoomed.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; pinch steps come from the scale detector and taps and
        // drags from the gesture detector.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // while zoomed the pager must not take the drag
        if (getParent() != null) {
            // Runs after the detectors, so it uses the scale they just set. At 1x it passes false,
            // which lets the pager intercept horizontal swipes again.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting that it can scroll while zoomed keeps the pager from taking the drag; at 1x,
        // or before enable(), the pager is free to swipe.
        return mEnabled && mScale > 1f;
    }

    private void resetZoom() {
        if (mMatrix == null || mScale == 1f) {
            // mMatrix is null while the ImageView constructor sets an image
            return;
        }
        // Only the scale type is restored; mMatrix is left as it is and is rebuilt from the image
        // matrix on the next zoom in.
        mScale = 1f;
        setScaleType(mBaseScaleType);
    }

    /**
     * Scales by factor around (px, py), keeping the total scale within 1x..MAX_SCALE.
     */
    private void zoom(float factor, float px, float py) {
        // The target is clamped, and the matrix is scaled only by target / mScale. For example, at
        // 3.5x a pinch factor of 1.5 gives 5.25, which is clamped to 4. The matrix is then scaled
        // by 4 / 3.5, about 1.14, so the total never goes past MAX_SCALE.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        // Coming back to 1x hands the image to the base scale type instead of leaving a matrix
        // that equals 1x.
        if (target == 1f) {
            resetZoom();
            return;
        }
        // Leaving 1x starts from the matrix that the current scale type produced, so the image
        // does not jump when the scale type becomes MATRIX.
        if (mScale == 1f) {
            mBaseScaleType = getScaleType();
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        mMatrix.postScale(target / mScale, target / mScale, px, py);
        mScale = target;
        setImageMatrix(mMatrix);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Every gesture starts as consumed; once enabled, onTouchEvent returns true in any
            // case.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only after the double-tap timeout passes with no second tap, so a double tap
            // never also counts as a click. Posting runs the click after the current touch event.
            post(new ViewClickRunnable(PhotoPreView.this));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // At 1x the factor is 2, giving 2x around the tap point. Above 1x the factor is 1 /
            // mScale, so the target becomes 1 and zoom() resets. For example, at 3x: 3 × (1/3) =
            // 1.
            zoom(mScale > 1f ? 1f / mScale : DOUBLE_TAP_SCALE, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScale > 1f) {
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger. At 1x drags are ignored.
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Called for each pinch step; the factor is relative to the previous step, which
            // zoom() multiplies into mScale.
            zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }
}
