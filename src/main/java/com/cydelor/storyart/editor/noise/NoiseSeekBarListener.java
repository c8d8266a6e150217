/*
 * Turns each progress change into a noise strength of progress/100, so 40 gives 0.4, and applies
 * it through the menu. Only nonzero strengths reach the item-click listener, with code 10.
 */
package com.cydelor.storyart.editor.noise;

import android.widget.SeekBar;

class NoiseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final NoiseMenu menu;

    NoiseSeekBarListener(NoiseMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float strength = progress / 100f;
        menu.setNoiseStrength(strength);

        if (strength > 0) {
            menu.itemClickListener.onMenuItemClick(10, 0, strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
