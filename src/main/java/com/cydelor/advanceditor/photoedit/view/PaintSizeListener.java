/*
 * Click handler for one paint-size button. Sizes start at 1 and the button array starts at 0, so
 * size 3 selects paintSizeButtons[2] and calls setOnPaintSizeSelect(2).
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class PaintSizeListener implements View.OnClickListener {

    final EditorViewGraffiti graffiti;
    final int size;
    PaintSizeListener(EditorViewGraffiti graffiti, int size) {
        this.graffiti = graffiti;
        this.size = size;
    }

    @Override
    public void onClick(View view) {
        // Tapping the size already in use does nothing.
        if (this.graffiti.currentPaintSize == this.size) {
            return;
        }
        // The old button is deselected using the size held before currentPaintSize is updated
        // below.
        this.graffiti.paintSizeButtons[this.graffiti.currentPaintSize - 1].setSelected(false);
        this.graffiti.paintSizeButtons[this.size - 1].setSelected(true);
        this.graffiti.setOnPaintSizeSelect(this.size - 1);
        this.graffiti.currentPaintSize = this.size;
    }
}
