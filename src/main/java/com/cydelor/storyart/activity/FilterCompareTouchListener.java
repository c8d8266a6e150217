/*
 * Lets the user compare before and after by holding a compare button in FilterEditActivity.
 * Pressing swaps the button icon and turns rendering off through setRenderEnabled; releasing or
 * cancelling puts both back.
 */
package com.cydelor.storyart.activity;

import android.view.MotionEvent;
import android.view.View;

import com.cydelor.storyart.R;

/**
 * While pressed, shows the unedited photo and the pressed icon; release or cancel restores both.
 */
class FilterCompareTouchListener implements View.OnTouchListener {
    final FilterEditActivity activity;

    FilterCompareTouchListener(FilterEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.compareView.setImageResource(R.drawable.filter_compare_pressed);
            // Rendering is disabled only for the duration of the press; the UP and CANCEL branch
            // below re-enables it.
            activity.setRenderEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.compareView.setImageResource(R.drawable.filter_compare_normal);
            activity.setRenderEnabled(true);
        }
        // Returning true consumes DOWN, which is required for this view to receive the later UP or
        // CANCEL events.
        return true;
    }

}
