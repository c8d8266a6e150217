/*
 * Click handler for the base panel's confirm button. Each click goes straight to the panel's
 * confirmEdit, with no checks of its own.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

class BaseConfirmListener implements View.OnClickListener {
    final PhotoEditorViewBase base;

    BaseConfirmListener(PhotoEditorViewBase base) {
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        base.confirmEdit();
    }
}
