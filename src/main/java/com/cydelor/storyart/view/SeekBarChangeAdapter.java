/*
 * Reduces SeekBar callbacks to one abstract onSeekProgress hook, called on every progress change
 * whether it comes from the user or from code; touch start and stop are ignored.
 */
package com.cydelor.storyart.view;

import android.widget.SeekBar;

public abstract class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onSeekProgress(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected abstract void onSeekProgress(SeekBar seekBar, int progress);
}
