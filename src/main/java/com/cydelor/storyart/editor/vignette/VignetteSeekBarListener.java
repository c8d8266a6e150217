/*
 * Maps progress to vignette strength as progress/100, so 75 gives 0.75, and stores it through the
 * menu. Only strengths above zero go to the item-click listener with code 11, so dragging to 0
 * updates the value without a click event.
 */
package com.cydelor.storyart.editor.vignette;

import android.widget.SeekBar;

class VignetteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VignetteMenu menu;

    VignetteSeekBarListener(VignetteMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float strength = progress / 100f;
        menu.setVignetteStrength(strength);

        if (strength > 0) {
            menu.itemClickListener.onMenuItemClick(11, 0, strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
