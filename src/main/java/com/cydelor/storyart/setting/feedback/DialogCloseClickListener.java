/*
 * Closes the invalid-email dialog when its button is tapped, only if it exists and is showing; any
 * exception from dismiss is printed, not rethrown.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    DialogCloseClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.invalidEmailDialog != null && activity.invalidEmailDialog.isShowing()) {
            try {
                activity.invalidEmailDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
