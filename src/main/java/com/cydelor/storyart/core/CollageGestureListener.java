/*
 * Turns GestureDetector callbacks into edits of the controller's selected layer. A down starts a
 * drag and records the touch point, a long press sets the controller's longPressed flag, a scroll
 * drags with one finger or scales with two, and a single tap goes to the layer's buttons or
 * toggles playback. It relies on onTouch having updated selectedIndex before the detector sees the
 * event. Exceptions are swallowed, so a bad index never breaks touch handling.
 */
package com.cydelor.storyart.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CollageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CollageController controller;

    CollageGestureListener(CollageController collageController) {
        this.controller = collageController;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        try {
            if (this.controller.selectedIndex != -1 && this.controller.items != null) {
                this.controller.items[this.controller.selectedIndex].beginDrag(e.getX(), e.getY());
                if (this.controller.controlListener != null) {
                    this.controller.controlListener.onItemTapped(false, null);
                }
            }
            // Offset and touch point reset on every down, even when nothing is selected.
            this.controller.offset.set(0.0f, 0.0f);
            this.controller.touchPoint.set(e.getX(), e.getY());
        } catch (Exception e2) {
        }
        return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        this.controller.longPressed = true;
        if (this.controller.controlListener != null) {
            this.controller.controlListener.onLongPress();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try {
            e1.getPointerCount();
            int i2 = e2.getPointerCount();
            // Only layers whose getEditable is false move. The distances are negated because
            // GestureDetector reports the previous position minus the current one.
            if (this.controller.selectedIndex != -1 && this.controller.items != null && !this.controller.items[this.controller.selectedIndex].getEditable()) {
                if (i2 == 1) {
                    this.controller.items[this.controller.selectedIndex].dragBy(-distanceX, -distanceY, this.controller.longPressed);
                } else if (i2 == 2 && this.controller.findItemAt(e2.getX(0), e2.getY(0)) == this.controller.findItemAt(e2.getX(1), e2.getY(1))) {
                    this.controller.items[this.controller.selectedIndex].onTouchScale(e2, this.controller.longPressed);
                }
            }
            // The listener is told about every scroll, even when no layer is selected.
            if (this.controller.controlListener != null) {
                this.controller.controlListener.onItemTapped(false, null);
                this.controller.controlListener.onEditStateChanged(true);
            }
        } catch (Exception e3) {
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        try {
            if (this.controller.controlListener != null) {
                if (this.controller.selectedIndex != -1 && this.controller.items != null) {
                    // A false result means the tap missed the layer's controls, so playback is
                    // toggled and the layer's display rect is reported.
                    if (!this.controller.items[this.controller.selectedIndex].handleButtonTap(this.controller.controlListener, this.controller.selectedIndex)) {
                        this.controller.controlListener.onItemTapped(this.controller.items[this.controller.selectedIndex].togglePlayback(), this.controller.items[this.controller.selectedIndex].getDisplayRect());
                    }
                } else {
                    this.controller.controlListener.onItemTapped(false, null);
                }
            }
        } catch (Exception e2) {
        }
        return super.onSingleTapUp(e);
    }
}
