/*
 * Bridge from the graffiti adapter's selection callback: each selected position goes unchanged to
 * onGraffitiItemSelected of the owning view.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.graffiti.GraffitiAdapter;

class GraffitiIndexListener implements GraffitiAdapter.OnItemSelectedListener{
    final EditorViewGraffiti graffiti;

    GraffitiIndexListener(EditorViewGraffiti g) {
        this.graffiti = g;
    }

    @Override
    public void onItemSelected(int position) {
        graffiti.onGraffitiItemSelected(position);
    }
}
