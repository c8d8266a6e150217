/*
 * Applies a picked texture bitmap to the current text view and the texture index to its element,
 * setting the element's texture mode value to 2. View and element are checked for null separately,
 * and the panel is notified in every case.
 */
package com.cydelor.storyart.view;

import android.graphics.Bitmap;

import com.cydelor.storyart.adapter.TextureAdapter;

class TextureSelectListener implements TextureAdapter.OnTextureSelectedListener {

    final NewStoryEditPanal panel;

    TextureSelectListener(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onTextureSelected(Bitmap texture, int texIndex) {
        if (panel.currentTextView != null) {
            panel.currentTextView.setTextureBitmap(texture, texIndex);
            panel.currentTextView.setEditLayoutHasChange(true);
        }
        if (panel.currentElement != null) {
            panel.currentElement.setTexBitmapIndex(texIndex);
            // TextColorListener sets this same value to 1 when a color is picked.
            panel.currentElement.setUseTextTexture(2);
        }

        panel.notifyTextChanged();
    }
}
