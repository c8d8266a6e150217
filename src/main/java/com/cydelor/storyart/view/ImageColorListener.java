/*
 * Applies a texture bitmap chosen in the texture list to the panel's current text sticker,
 * together with its list position, then refreshes the panel.
 */
package com.cydelor.storyart.view;

import android.graphics.Bitmap;

import com.cydelor.storyart.adapter.TextureAdapter;

class ImageColorListener implements TextureAdapter.OnTextureSelectedListener {
    final StoryEditPanal panel;
    ImageColorListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onTextureSelected(Bitmap bitmap, int position) {
        if (this.panel.currentTextSticker != null) {
            this.panel.currentTextSticker.setBitmap(bitmap, position);
        }

        // This runs even when there is no sticker.
        this.panel.notifyTextChanged();
    }
}
