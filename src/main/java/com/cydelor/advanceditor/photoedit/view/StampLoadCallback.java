/*
 * Resource callback for the stamp panel. It stores a single-resource flag and name alongside the
 * panel, and reacts to a failed result by doing nothing.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.base.ResourceListener;

class StampLoadCallback implements ResourceListener {

    final EditorViewStamp outer;
    final boolean singleFlag;
    final String singleName;

    StampLoadCallback(EditorViewStamp outer, boolean single, String key) {
        this.outer = outer;
        singleFlag = single;
        singleName = key;
    }

    /** Confirms once the used stamps are unlocked or downloaded. */
    @Override
    public void onResult(boolean success) {
        if (success) {
            outer.onBeforeConfirm();
        }
    }
}
