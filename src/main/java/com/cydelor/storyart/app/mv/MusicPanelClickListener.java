/*
 * Click handler built with the music panel whose onClick takes no action at all.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

class MusicPanelClickListener implements View.OnClickListener {
    final MusicPanal panel;

    MusicPanelClickListener(MusicPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
