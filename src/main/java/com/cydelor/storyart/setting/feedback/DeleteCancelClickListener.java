/*
 * Closes the delete-image dialog without sending any message, so the chosen image stays attached.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {

    final FeedbackDialogs dialogManager;

    DeleteCancelClickListener(FeedbackDialogs dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        dialogManager.deleteDialog.dismiss();
    }
}
