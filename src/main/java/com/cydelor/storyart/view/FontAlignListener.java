/*
 * Shared click handler for the align buttons. Each instance holds one layout alignment and the
 * name saved on the element, and it reads the panel's current text view and element only when
 * clicked.
 */
package com.cydelor.storyart.view;

import android.text.Layout;
import android.view.View;

/**
 * One of the three align buttons: applies its alignment to the bound text view and element,
 * refreshes the align icons and reports the text change.
 */
class FontAlignListener implements View.OnClickListener {
    final NewStoryEditPanal panel;
    final Layout.Alignment alignment;
    final String alignName;

    FontAlignListener(NewStoryEditPanal panel, Layout.Alignment alignment, String alignName) {
        this.panel = panel;
        this.alignment = alignment;
        this.alignName = alignName;
    }

    @Override
    public void onClick(View view) {
        if (panel.currentTextView != null) {
            panel.currentTextView.setTextAlign(alignment);
            panel.currentTextView.setEditLayoutHasChange(true);
            if (panel.currentElement != null) {
                panel.currentElement.setTextAlignment(alignName);
            }
            panel.updateAlignIcons();
        }
        // This runs even when no text view is bound, so every click reports a change even if
        // nothing was aligned.
        panel.notifyTextChanged();
    }
}
