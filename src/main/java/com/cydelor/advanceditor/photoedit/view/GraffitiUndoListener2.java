/*
 * Undoes the last graffiti step on click when the graffiti view allows it, then refreshes the undo
 * state. A null pointer, such as a missing view, is printed and ignored.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class GraffitiUndoListener2 implements View.OnClickListener {
    final EditorViewGraffiti graffiti;

    GraffitiUndoListener2(EditorViewGraffiti editorViewGraffiti){

        graffiti = editorViewGraffiti;
    }

    @Override
    public void onClick(View view) {
        try {
            if (graffiti.graffitiView.canUndo()) {
                graffiti.graffitiView.undo();
                graffiti.refreshUndoState();
            }
            return;
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            return;
        }
    }
}
