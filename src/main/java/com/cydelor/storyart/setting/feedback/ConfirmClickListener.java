/*
 * Closes the shared confirm dialog when its button is tapped, which in turn fires the dialog's own
 * dismiss listener.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final FeedbackDialogs dialogManager;

    ConfirmClickListener(FeedbackDialogs dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        dialogManager.confirmDialog.dismiss();
    }
}
