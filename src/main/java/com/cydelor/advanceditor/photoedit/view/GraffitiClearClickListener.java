/*
 * Click handler that calls selectGraffiti with index -1 on the owning graffiti view, whatever view
 * was clicked.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class GraffitiClearClickListener implements View.OnClickListener {
    final EditorViewGraffiti graffiti;

    GraffitiClearClickListener(EditorViewGraffiti g) {
        this.graffiti = g;
    }

    @Override
    public void onClick(View v) {
        graffiti.selectGraffiti(-1);
    }
}
