/*
 * Event carrying the paths to delete. The grid's delete action fills the list. After the browser
 * has deleted an item itself, it sets the flag on an empty event.
 */
package com.melnetor.gallery.messageevent;

import java.util.List;

/**
 * Paths to delete; the browser posts it empty, flagged, after deleting by itself.
 */
public class DeleteImageEvent {
    private List<String> mDelList;
    private boolean mBrowseActDeleteImg;

    public DeleteImageEvent() {
    }

    /**
     * The list is held as given.
     */
    public DeleteImageEvent(List<String> delList) {
        mDelList = delList;
    }

    public void setBrowseActDeleteImg(boolean browseActDeleteImg) {
        mBrowseActDeleteImg = browseActDeleteImg;
    }

    /**
     * Null when no paths were given.
     */
    public String[] getDelStringArray() {
        // An empty list gives an empty array, not null. The zero-length argument only sets the
        // array type.
        return mDelList == null ? null : mDelList.toArray(new String[0]);
    }
}
