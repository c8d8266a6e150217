/*
 * Confirms deletion by posting message 1, which FeedbackHandler turns into removing the image at
 * selectedIndex, then closes the dialog.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

class DeleteSureClickListener implements View.OnClickListener {

    final FeedbackDialogs dialogManager;

    DeleteSureClickListener(FeedbackDialogs dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View v) {
        dialogManager.handler.sendEmptyMessage(1);
        dialogManager.deleteDialog.dismiss();
    }
}
