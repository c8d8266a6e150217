/*
 * Handles the redo button. When the graffiti view can redo, it redoes one step and refreshes which
 * of undo and redo are enabled.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

/**
 * Redo button of the graffiti panel.
 */
class GraffitiRedoListener implements View.OnClickListener {
    final EditorViewGraffiti graffiti;

    GraffitiRedoListener(EditorViewGraffiti graffiti) {
        this.graffiti = graffiti;
    }

    @Override
    public void onClick(View view) {
        // With nothing left to redo, a tap does nothing.
        if (graffiti.graffitiView.canRedo()) {
            graffiti.graffitiView.redo();
            graffiti.updateUndoState();
        }
    }
}
