/*
 * Follows two fingers through ACTION_POINTER_DOWN, ACTION_MOVE and the up or cancel events,
 * measuring the distance and vector between the first two pointers each time. handleTouch keeps
 * busy, which alone decides whether the listener is called. onBegin may refuse a gesture, onScale
 * runs on every move while busy, and onEnd runs once when any finger lifts. During those calls the
 * getters give the latest measurement.
 */
package com.cydelor.storyart.staticmodel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger scale and rotate detector. Span, vector and pivot are measured in the coordinates of
 * the events it is fed. The reference state is taken when the second finger goes down and is moved
 * on only when onScale returns true, so a listener returning false gets values relative to the
 * start of the gesture.
 */
public class GestureHelper {
    private final GestureHelperListener listener;
    private boolean busy;
    private float prevSpan;
    private float currSpan;
    private final Vector2D prevVector = new Vector2D();
    private final Vector2D currVector = new Vector2D();
    private float pivotX;
    private float pivotY;

    public GestureHelper(GestureHelperListener listener) {
        this.listener = listener;
    }

    public boolean handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger going down while busy does not restart the gesture; the reference
                // stays the one taken from the first two.
                if (!busy && event.getPointerCount() >= 2) {
                    measure(event);
                    prevSpan = currSpan;
                    prevVector.set(currVector);
                    // The pivot is the midpoint of the first two fingers at the start and is not
                    // updated during moves.
                    pivotX = (event.getX(0) + event.getX(1)) / 2;
                    pivotY = (event.getY(0) + event.getY(1)) / 2;
                    // busy stays false when onBegin refuses, so moves are ignored until another
                    // finger goes down.
                    busy = listener.onBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (busy && event.getPointerCount() >= 2) {
                    measure(event);
                    if (listener.onScale(view, this, event)) {
                        prevSpan = currSpan;
                        prevVector.set(currVector);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, even if two or more remain; the next
            // ACTION_POINTER_DOWN starts a fresh one.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (busy) {
                    busy = false;
                    listener.onEnd(view, this);
                }
                break;
            default:
                break;
        }
        // Tells the caller whether this helper is handling the gesture.
        return busy;
    }

    private void measure(MotionEvent event) {
        // Uses only pointer indices 0 and 1. The callers reach here only with at least two
        // pointers, so index 1 exists.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        currVector.set(dx, dy);
        currSpan = (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Current span over the reference span; 1 while the reference is empty.
     */
    public float getScaleFactor() {
        // Fingers 200 px apart at the reference and 300 px apart now give 1.5. Two fingers on the
        // same spot make prevSpan 0, and the method returns 1 instead of dividing by zero.
        return prevSpan > 0 ? currSpan / prevSpan : 1.0f;
    }

    /**
     * Vector from the first to the second finger, as a copy.
     */
    public Vector2D getVector() {
        Vector2D vector = new Vector2D();
        vector.set(currVector);
        return vector;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public abstract static class GestureHelperListener {
        /**
         * Return true to take the current state as the new reference.
         */
        public boolean onScale(View view, GestureHelper helper, MotionEvent event) {
            return false;
        }

        /**
         * Return false to ignore this gesture.
         */
        public boolean onBegin(View view, GestureHelper helper) {
            return true;
        }

        public void onEnd(View view, GestureHelper helper) {
        }
    }
}
