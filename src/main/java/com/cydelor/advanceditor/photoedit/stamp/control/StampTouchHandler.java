package com.cydelor.advanceditor.photoedit.stamp.control;

import android.view.MotionEvent;

public class StampTouchHandler {

    public boolean handleTouch(MotionEvent event) {
        throw null;
    }
}
