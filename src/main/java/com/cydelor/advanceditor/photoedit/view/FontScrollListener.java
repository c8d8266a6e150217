/*
 * Reacts to a font pick by scrolling the list to that position, then refreshing the font while
 * editing or showing a preview otherwise.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.font.FontAdapter;

class FontScrollListener implements FontAdapter.OnFontSelectedListener {
    final EditorViewFont font;

    FontScrollListener(EditorViewFont ref){
        this.font = ref;
    }

    @Override
    public void onFontSelected(int i) {
        // The list view may be absent, and scrolling is then skipped.
        if (this.font.fontListView != null) {
            this.font.fontListView.scrollToPosition(i);
        }

        if (this.font.isEditing) {
            this.font.refreshFont();
        } else {
            this.font.showFontPreview();
        }

    }
}
