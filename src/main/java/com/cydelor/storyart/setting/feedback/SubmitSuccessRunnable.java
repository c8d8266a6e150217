/*
 * Runs 3 seconds after submit: unless the activity is finishing, it hides the progress dialog and
 * shows the success message, whose dismissal later resets the form.
 */
package com.cydelor.storyart.setting.feedback;

import instagram.story.collage.maker.R;

class SubmitSuccessRunnable implements Runnable {

    final FeedbackActivity activity;

    SubmitSuccessRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();
        activity.dialogManager.showConfirmDialog(activity.getResources().getString(R.string.setting_feedback_dialog_successfully_submitted));
    }
}
