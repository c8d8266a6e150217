/*
 * Event that tells the gallery screen whether the grid has any items to show.
 */
package com.melnetor.gallery.messageevent;

/**
 * Tells the gallery screen whether the grid has nothing to show.
 */
public class EnsureDataValideEvent {
    public final boolean mIsDataListEmpty;

    public EnsureDataValideEvent(boolean isDataListEmpty) {
        mIsDataListEmpty = isDataListEmpty;
    }
}
