/*
 * Event with a tapped or captured item and the grid mode it came from, so a subscriber can tell
 * them apart.
 */
package com.melnetor.gallery.messageevent;

import android.net.Uri;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;

import java.io.File;

/**
 * A tapped or captured item, with the mode of the grid it came from.
 */
public class PhotoEvent {
    private final Style mStyle;
    private final PhotoInfo mPhotoInfo;

    public PhotoEvent(Style style, PhotoInfo photoInfo) {
        mStyle = style;
        mPhotoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return mPhotoInfo;
    }

    public Style getStyle() {
        return mStyle;
    }

    /**
     * The item's own Uri (a capture), otherwise a file Uri of its path.
     */
    public Uri getUri() {
        // An item that has its own Uri, such as a capture, keeps it, and its path is not used.
        if (mPhotoInfo.uri != null) {
            return mPhotoInfo.uri;
        }
        // Otherwise the path is wrapped as a file Uri.
        return Uri.fromFile(new File(mPhotoInfo._data));
    }
}
