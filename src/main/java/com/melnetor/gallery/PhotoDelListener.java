/*
 * Reads the adapter and delete button from GalleryLayout on each click; with no adapter nothing is
 * deleted, but the button is still hidden.
 */
package com.melnetor.gallery;

import android.view.View;

/**
 * Delete button of the grid: deletes the selected photos and hides itself.
 */
class PhotoDelListener implements View.OnClickListener {
    final GalleryLayout layout;

    PhotoDelListener(GalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.mPhotoAdapter != null) {
            layout.mPhotoAdapter.clickDeleteBtn();
        }
        layout.mIvDelete.setVisibility(View.GONE);
    }
}
