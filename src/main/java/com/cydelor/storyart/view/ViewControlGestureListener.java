/*
 * Turns gestures on a ViewControlLayout into edits: a one-finger scroll moves the content by the
 * finger's movement, a two-finger scroll is passed on for scaling, and a single tap up ends the
 * gesture. Exceptions from translate or scale are printed and swallowed.
 */
package com.cydelor.storyart.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ViewControlGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ViewControlLayout layout;

    ViewControlGestureListener(ViewControlLayout mainLayout) {
        this.layout = mainLayout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try {
            int count = e2.getPointerCount();
            // The pointer count of the current event picks the action; three or more fingers do
            // nothing.
            switch (count) {
                case 1:
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated; e.g. a finger moving 10 px right gives distanceX -10 and
                    // translate(10, ...).
                    layout.translate(-distanceX, -distanceY);
                    break;
                case 2:
                    layout.scale(e2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default result is false, so the scroll is not reported as consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        layout.onGestureEnd();
        return super.onSingleTapUp(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
