package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.base.ResourceListener;

/**
 * Holds the font view and the item position for a resource result. No callback methods are
 * overridden here.
 */
class FontItemCallback implements ResourceListener {
    final EditorViewFont font;
    final int position;

    FontItemCallback(EditorViewFont editorViewFont, int p){
        this.font = editorViewFont;
        this.position = p;
    }

    /** A font that became usable is applied and the text confirmed. */
    @Override
    public void onResult(boolean success) {
        if (success) {
            font.onFontUnlocked();
        }
    }
}
