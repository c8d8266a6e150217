/*
 * Click handler for the base panel's cancel button. It reports cancel to the panel with -1, then
 * calls the panel's onEditStart.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class BaseCancelListener implements View.OnClickListener {
    final PhotoEditorViewBase base;

    BaseCancelListener(PhotoEditorViewBase base) {
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        base.handleCancel(-1);
        base.onEditStart();
    }
}
