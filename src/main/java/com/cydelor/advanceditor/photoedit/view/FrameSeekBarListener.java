/*
 * Maps color seek bar progress to the selected color, redraws the thumb for that progress and
 * updates a color frame live.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.widget.SeekBar;

import com.cydelor.advanceditor.editbase.network.DebugLog;
import app.render.orientation.FrameFactory;

class FrameSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EditorViewFrame frame;

    FrameSeekBarListener(EditorViewFrame editorViewFrame){
        this.frame = editorViewFrame;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DebugLog.logError("ColorSeekBar", "SeekBar:" + progress);
        this.frame.selectedColor = this.frame.colorSeekBar.getColorHex(progress);
        this.frame.colorSeekBar.setThumb(this.frame.colorSeekBar.getArrowDrawable(this.frame.context, progress));
        // The frame is rebuilt only when a color frame is in use and no alpha animation is
        // running, and otherwise the color is just kept for the next color frame.
        if (this.frame.isColorFrame && !this.frame.isAnimating) {
            this.frame.applyFrame(FrameFactory.createColorFrame(this.frame.context, this.frame.selectedColor));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
