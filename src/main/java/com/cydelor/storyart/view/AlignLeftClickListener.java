/*
 * Makes the panel's current text sticker left-aligned (ALIGN_NORMAL) and highlights only the left
 * button, dimming the other two to 0.4 alpha. notifyTextChanged runs on every click, including
 * when there is no sticker or nothing changes.
 */
package com.cydelor.storyart.view;

import android.text.Layout;
import android.view.View;

class AlignLeftClickListener implements View.OnClickListener {
    final StoryEditPanal panel;
    AlignLeftClickListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.currentTextSticker != null && this.panel.currentTextSticker.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
            this.panel.currentTextSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            // Level 0 is the left icon; the centre and right listeners use levels 1 and 2.
            this.panel.fontIconBtn.setImageLevel(0);
            this.panel.fontAlignLeft.setAlpha(1.0F);
            this.panel.fontAlignCenter.setAlpha(0.4F);
            this.panel.fontAlignRight.setAlpha(0.4F);
        }

        this.panel.notifyTextChanged();
    }
}
