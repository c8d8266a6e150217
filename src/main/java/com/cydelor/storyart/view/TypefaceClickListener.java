/*
 * Handles a font choice. It scrolls the panel's font list to the chosen position, passes that
 * position to the current sticker's setOutlineAlpha, and calls applyFontChoice even when there is
 * no sticker.
 */
package com.cydelor.storyart.view;

import android.util.Log;

import com.cydelor.storyart.adapter.FontAdapter;

class TypefaceClickListener implements FontAdapter.OnFontSelectedListener {
    final StoryEditPanal panel;
    TypefaceClickListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onFontSelected(int position) {
        Log.d("StoryEditPanal", "typeface onClick position : " + position);
        if (this.panel.fontList != null) {
            this.panel.fontList.scrollToPosition(position);
        }

        if (this.panel.currentTextSticker != null) {
            this.panel.currentTextSticker.setOutlineAlpha(position);
        }

        this.panel.applyFontChoice();
    }
}
