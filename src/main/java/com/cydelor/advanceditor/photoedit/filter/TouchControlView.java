/*
 * A frame layout that turns touches into tap, swipe and touch-start callbacks for one listener.
 * onTouchEvent tracks raw positions to spot steep vertical drags. It returns false for steep moves
 * that are not yet a drag, and otherwise passes the event to a GestureDetector whose callbacks,
 * defined here, notify the listener. Swipe direction is mirrored for right-to-left languages.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.mediabridgelib.util.CommonUtil;

public class TouchControlView extends FrameLayout implements GestureDetector.OnGestureListener {
    protected GestureDetector gestureDetector = null;
    private TouchControlListener listener = null;
    private final static int[] EMPTY_STATE_SET = {};

    private int mode = 2;
    private boolean isDisabled = false;
    private boolean isAnimating = false;

    /**
     * Raw coordinates of the last tracked point. A value of -1 means none, which is set again on
     * ACTION_UP.
     */
    float lastX = -1, lastY = -1;
    float downY = 0;

    boolean isDragging = false;


    public TouchControlView(Context context) {
        super(context);
        init();
    }

    public TouchControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), this);
        inflate(getContext(), R.layout.adedit_touch_view, this);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (listener != null) {
            listener.onTouchStart();
        }
        // Returning true lets the GestureDetector go on to report taps and flings for this
        // gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null)
            listener.onTap();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listener == null) return false;

        // Only mostly horizontal flings beyond 100 px/s count. A rightward fling reports -1 in
        // left-to-right layouts and 1 in right-to-left ones, and a leftward fling the reverse.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 100.0f) {
                listener.onSwipe(CommonUtil.isRtlLanguage() ? 1 : -1);
            } else if (velocityX < -100) {
                listener.onSwipe(CommonUtil.isRtlLanguage() ? -1 : 1);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DisplayMetrics dm = new DisplayMetrics();
        float dashx = 0, dashy = 0, k = 0;
        if (lastX != -1 && lastY != -1) {
            dashx = lastX - event.getRawX();
            dashy = lastY - event.getRawY();
            // k is the steepness |dy/dx| since the last point. It stays 0 on a gesture's first
            // event, and float division makes a purely vertical move infinite.
            k = Math.abs(dashy / dashx);
        }
        int densityDpi = (int) (dm.xdpi);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = event.getRawY();
                lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move steeper than 2:1 becomes a drag once vertical travel from the last point
                // reaches 100 px. Until then it returns false and bypasses the gesture detector.
                if (k > 2.0f || isDragging) {
                    if (isDragging || (Math.abs(dashy) >= 100)) {
                        boolean wasDragging = isDragging;
                        lastY = event.getRawY();
                        lastX = event.getRawX();
                        isDragging = true;
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resetting to -1 makes the next gesture start with k at 0.
                lastX = -1;
                lastY = -1;
                isDragging = false;
                break;

        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setTouchControlListener(TouchControlListener listener) {
        this.listener = listener;
    }

    public static interface TouchControlListener {
        void onTap();

        void onSwipe(int direction);

        void onTouchStart();
    }
}
