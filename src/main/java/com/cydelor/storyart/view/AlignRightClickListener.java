/*
 * Makes the panel's current text sticker right-aligned (ALIGN_OPPOSITE) and highlights only the
 * right button, dimming the other two to 0.4 alpha. notifyTextChanged runs on every click,
 * including when there is no sticker or nothing changes.
 */
package com.cydelor.storyart.view;

import android.text.Layout;
import android.view.View;

class AlignRightClickListener implements View.OnClickListener {
    final StoryEditPanal panel;
    AlignRightClickListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.currentTextSticker != null && this.panel.currentTextSticker.getAlignment() != Layout.Alignment.ALIGN_OPPOSITE) {
            this.panel.currentTextSticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            // Level 2 is the right icon; the left and centre listeners use levels 0 and 1.
            this.panel.fontIconBtn.setImageLevel(2);
            this.panel.fontAlignLeft.setAlpha(0.4F);
            this.panel.fontAlignCenter.setAlpha(0.4F);
            this.panel.fontAlignRight.setAlpha(1.0F);
        }

        this.panel.notifyTextChanged();
    }
}
