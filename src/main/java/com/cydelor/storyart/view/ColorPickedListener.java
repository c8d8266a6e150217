/*
 * Applies a colour chosen in the text colour list to the panel's current text sticker, then asks
 * the panel to refresh.
 */
package com.cydelor.storyart.view;

import android.graphics.Color;

import com.cydelor.storyart.adapter.TextColorAdapter;

class ColorPickedListener implements TextColorAdapter.OnColorSelectedListener {
    final StoryEditPanal panel;
    ColorPickedListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onColorSelected(String color, int position) {
        // Unlike the alignment listeners, no refresh happens when there is no sticker.
        if (this.panel.currentTextSticker != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every colour the adapter supplies must be in a form it accepts.
            this.panel.currentTextSticker.setTextColor(Color.parseColor(color));
            // The list position is passed on unchanged as the sticker's display mode.
            this.panel.currentTextSticker.setScaleDisplayMode(position);
            this.panel.notifyTextChanged();
        }
    }
}
