/*
 * Makes the panel's current text sticker centre-aligned and highlights only the centre button,
 * dimming the left and right ones to 0.4 alpha. notifyTextChanged runs on every click, even with
 * no sticker or when the sticker is already centred.
 */
package com.cydelor.storyart.view;

import android.text.Layout;
import android.view.View;

class AlignCenterClickListener implements View.OnClickListener {
    final StoryEditPanal panel;
    AlignCenterClickListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.currentTextSticker != null && this.panel.currentTextSticker.getAlignment() != Layout.Alignment.ALIGN_CENTER) {
            this.panel.currentTextSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            // Level 1 is the centre icon; the left and right listeners use levels 0 and 2.
            this.panel.fontIconBtn.setImageLevel(1);
            this.panel.fontAlignLeft.setAlpha(0.4F);
            this.panel.fontAlignCenter.setAlpha(1.0F);
            this.panel.fontAlignRight.setAlpha(0.4F);
        }

        this.panel.notifyTextChanged();
    }
}
