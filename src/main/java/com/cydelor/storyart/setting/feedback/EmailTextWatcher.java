/*
 * Keeps the email field's icon and underline in step with whether the field has any text, and
 * refreshes the submit button on every change.
 */
package com.cydelor.storyart.setting.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import instagram.story.collage.maker.R;

class EmailTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    EmailTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text restores the default icon and grey line; any character switches to the
        // highlighted icon and red line.
        if (s.length() == 0) {
            activity.emailIcon.setImageResource(R.drawable.feedback_email_selector);
            activity.emailLine.setBackgroundColor(Color.parseColor("#cccccc"));
        } else {
            activity.emailIcon.setImageResource(R.drawable.feedback_email_pre);
            activity.emailLine.setBackgroundColor(Color.parseColor("#ff3c5e"));
        }
        activity.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


}
