/*
 * Refreshes the submit button's enabled state on every description edit; the before and after
 * hooks do nothing.
 */
package com.cydelor.storyart.setting.feedback;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    DescriptionTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also fires when resetForm clears the field, so the button follows the text.
        activity.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
