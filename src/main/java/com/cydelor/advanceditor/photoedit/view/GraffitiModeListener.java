/*
 * Click handler that sets the graffiti editor to mode 0 on every tap, whichever view was tapped.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class  GraffitiModeListener implements View.OnClickListener{
    final EditorViewGraffiti graffiti;

    GraffitiModeListener(EditorViewGraffiti paramEditorViewGrafitii) {
        this.graffiti = paramEditorViewGrafitii;
    }

    @Override
    public void onClick(View paramView) {
        this.graffiti.setMode(0);
    }
}
