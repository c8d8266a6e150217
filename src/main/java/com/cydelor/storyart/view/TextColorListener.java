/*
 * Applies a picked text color to the panel's current text view and element, sets the element's
 * texture mode value to 1, and notifies the panel; nothing happens when no text view is set.
 */
package com.cydelor.storyart.view;

import android.graphics.Color;

import com.cydelor.storyart.adapter.TextColorAdapter;

class TextColorListener implements TextColorAdapter.OnColorSelectedListener {

    final NewStoryEditPanal panel;

    TextColorListener(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onColorSelected(String colorString, int colorInt) {
        if (panel.currentTextView != null) {
            panel.currentTextView.setEditLayoutHasChange(true);
            // colorString must be a form Color.parseColor accepts, e.g. "#FF0000", or it throws
            // IllegalArgumentException; currentElement is expected to be set whenever
            // currentTextView is.
            panel.currentTextView.setColor(Color.parseColor(colorString));
            panel.currentElement.setTextColor(colorString);
            panel.currentElement.setUseTextTexture(1);
            panel.notifyTextChanged();
        }
    }
}
