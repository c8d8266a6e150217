/*
 * Click handler that undoes one step on the graffiti view and then refreshes the editor's undo
 * state; when there is nothing to undo, the tap changes nothing.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class GraffitiUndoListener implements View.OnClickListener {
    final EditorViewGraffiti graffiti;

    GraffitiUndoListener(EditorViewGraffiti graffiti) {
        this.graffiti = graffiti;
    }

    @Override
    public void onClick(View view) {
        if (this.graffiti.graffitiView.canUndo()) {
            this.graffiti.graffitiView.undo();
            this.graffiti.updateUndoState();
        }
    }
}
