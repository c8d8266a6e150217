/*
 * Waits until the browse pager has a size, then builds the pager adapter of whichever screen
 * created it.
 */
package com.melnetor.gallery.version2;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.util.ViewUtils;

/**
 * Fills the browse pager once it has a size; zero sizes are ignored.
 */
class BrowseViewSizeCallback implements ViewUtils.Call {
    private final GalleryActivity single;
    private final GalleryMultiActivity multi;
    private final PhotoInfo info;

    BrowseViewSizeCallback(GalleryActivity activity, PhotoInfo info) {
        this.single = activity;
        this.multi = null;
        this.info = info;
    }

    BrowseViewSizeCallback(GalleryMultiActivity activity, PhotoInfo info) {
        this.single = null;
        this.multi = activity;
        this.info = info;
    }

    @Override
    public void success(int width, int height) {
        // A zero in either size means the view is not laid out yet, so the call is dropped.
        if (width == 0 || height == 0) {
            return;
        }
        // The non-null field shows which constructor was used.
        if (single != null) {
            single.initViewPageDateAdapter(info, width, height);
        } else {
            multi.initViewPageDateAdapter(info, width, height);
        }
    }
}
