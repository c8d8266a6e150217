/*
 * Forwards a click on any view it is attached to straight to the gallery activity's onFolderClick
 * handler.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final GalleryForMvActivity activity;

    FolderClickListener(GalleryForMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFolderClick();
    }
}
