/*
 * When the confirm dialog closes, checks whether it was showing the success message and, if so,
 * asks the handler to clear the form.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.content.DialogInterface;

import instagram.story.collage.maker.R;

class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;
    final FeedbackDialogs dialogManager;

    ConfirmDialogDismissListener(FeedbackDialogs dialogs, Activity activity) {
        dialogManager = dialogs;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The displayed text is what marks this dismissal as following a submit; message 4 makes
        // FeedbackHandler call resetForm.
        if (dialogManager.descriptionView.getText().toString().equals(activity.getResources().getString(R.string.setting_feedback_dialog_successfully_submitted))) {
            dialogManager.handler.sendEmptyMessage(4);
        }
    }
}
