/*
 * Routes seek bar moves: the speed bar only updates the speed label, while the filter, vignette
 * and noise bars call applyEffect with codes 4, 11 and 10 and the progress divided by 100.
 */
package com.cydelor.storyart.video;

import android.widget.SeekBar;

import com.cydelor.storyart.view.SeekBarChangeAdapter;

import java.text.DecimalFormat;

class SeekBarChangeListener extends SeekBarChangeAdapter {
    final VideoEditActity activity;

    SeekBarChangeListener(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    protected void onSeekProgress(SeekBar seekBar, final int progress) {
        if (seekBar == activity.speedSeekBar) {
            // Speed mapping: from progress 40 up it is p/40 (80 gives 2.0x); below that it is 4/(8
            // - p/10) (20 gives 0.7x, 0 gives 0.5x); both formulas meet at 1.0x.
            float newPercent = (progress / 10.0f);
            if (newPercent >= 4.0f) {
                newPercent = newPercent / 4;
            } else {
                newPercent = -4.0f / (newPercent - 8);
            }
            DecimalFormat df2 = new DecimalFormat("##0.0");
            String strPercent = df2.format(newPercent) + "x";
            activity.seekValueView.setText(strPercent);
        } else if (seekBar == activity.filterSeekBar) {
            activity.applyEffect(4, progress / 100.0f);
        } else if (seekBar == activity.vignetteSeekBar) {
            activity.applyEffect(11, progress / 100.0f);
        } else if (seekBar == activity.noiseSeekBar) {
            activity.applyEffect(10, progress / 100.0f);
        }
    }
}
