package com.cydelor.advanceditor.photoedit.stamp.control;

import android.view.MotionEvent;

import com.cydelor.advanceditor.photoedit.stamp.engine.StampPresenter;

/**
 * Passes touches on the photo to the stamp presenter.
 */
public class StampTouchHandler {
    private final StampPresenter presenter;

    public StampTouchHandler(StampPresenter presenter) {
        this.presenter = presenter;
    }

    /** True when a sticker took the touch. */
    public boolean handleTouch(MotionEvent event) {
        return presenter.handleTouch(event);
    }
}
