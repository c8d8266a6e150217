/*
 * One listener for all three adjust bars. It floors contrast at 0.1 and applies the three
 * strengths, and it sends code 7 to the menu's click listener only when all are positive. For
 * example, brightness progress 20 gives -0.1 and skips that call.
 */
package com.cydelor.storyart.editor;

import android.widget.SeekBar;

import com.cydelor.storyart.image.StoryUtils;

class AdjustSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustMenu menu;
    AdjustSeekListener(AdjustMenu menu) {
        this.menu = menu;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        StoryUtils.print("progress = " + progress);
        // Reads every bar instead of the progress argument, so the two bars that did not move
        // still send their current strengths.
        float brightness = AdjustMenu.progressToBrightness(menu.brightnessSeekBar.getProgress());
        float contrast = AdjustMenu.progressToContrast(menu.contrastSeekBar.getProgress());
        float saturation = AdjustMenu.progressToSaturation(menu.saturationSeekBar.getProgress());
        if (contrast < 0.1f) {
            contrast = 0.1f;
        }

        menu.applyAdjustments(brightness, contrast, saturation);
        if (brightness > 0 && contrast > 0 && saturation > 0) {
            menu.itemClickListener.onMenuItemClick(7, 0, brightness, contrast, saturation);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
