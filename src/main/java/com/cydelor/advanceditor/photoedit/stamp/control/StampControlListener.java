/*
 * Click and SeekBar listener whose callbacks are all empty, so a view or seek bar that uses it
 * takes the event and nothing changes.
 */
package com.cydelor.advanceditor.photoedit.stamp.control;

import android.view.View;
import android.widget.SeekBar;

public class StampControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     *
     * onProgressChanged描述：监听Progress的变化
     */
    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {

    }

    /**
     *
     * onStartTrackingTouch描述：监听手指触碰SeekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {

    }

    /**
     *
     * onStopTrackingTouch描述：监听手指离开SeekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public void onClick(View paramView) {

    }
}
