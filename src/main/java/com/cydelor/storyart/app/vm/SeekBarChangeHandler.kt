package com.cydelor.storyart.app.vm

import android.widget.SeekBar

/**
 * Utility interface for SeekBar change callbacks.
 */
interface SeekBarChangeHandler : SeekBar.OnSeekBarChangeListener {
    /**
     * Empty default, so implementers still supply onProgressChanged and onStopTrackingTouch.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
}
