/*
 * Event with the grid's mode after a change, and whether its edit selection is empty.
 */
package com.melnetor.gallery.messageevent;

/**
 * Posted when the grid's mode or edit selection changes.
 */
public class ModeEvent {
    public final boolean mIsNormalMode;
    public final boolean mIsEditListEmpty;

    public ModeEvent(boolean isNormalMode, boolean isEditListEmpty) {
        mIsNormalMode = isNormalMode;
        mIsEditListEmpty = isEditListEmpty;
    }
}
