package com.cydelor.advanceditor.editbase;

/**
 * State of an edit in progress (returned by EditPage.getState and BitmapEditor.getCurrentPage);
 * reset drops what it holds.
 */
public class EditState {
    /** Set while an edit step has not been applied yet. */
    public boolean pending;

    public void reset() {
        pending = false;
    }
}
