/*
 * Carries the item to open in the gallery screen's pager. The grid posts it when a video cell is
 * tapped.
 */
package com.melnetor.gallery.messageevent;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Asks the gallery screen to open an item (a video) in its pager.
 */
public class BrowseEvent {
    private final PhotoInfo mPhotoInfo;

    public BrowseEvent(PhotoInfo photoInfo) {
        mPhotoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return mPhotoInfo;
    }
}
