/*
 * Delete button of the grid.
 */
package com.melnetor.gallery.version2;

import android.view.View;

/**
 * Delete button of the grid: deletes the selected items.
 */
class PhotoDeleteListener implements View.OnClickListener {
    final GalleryLayoutEx layout;

    PhotoDeleteListener(GalleryLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the grid has an adapter.
        if (layout.mPhotoAdapter != null) {
            layout.mPhotoAdapter.clickDeleteBtn();
        }
    }
}
