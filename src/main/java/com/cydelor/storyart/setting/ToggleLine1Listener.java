/*
 * Click handler for the first option: flips line1_up between VISIBLE and INVISIBLE, and
 * SubmitFeedbackListener later reads that visibility as the option's selected state.
 */
package com.cydelor.storyart.setting;

import android.app.Dialog;
import android.view.View;

import instagram.story.collage.maker.R;

final class ToggleLine1Listener implements View.OnClickListener {
    final Dialog dialog;

    ToggleLine1Listener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.findViewById(R.id.line1_up).getVisibility() == View.VISIBLE) {
            dialog.findViewById(R.id.line1_up).setVisibility(View.INVISIBLE);
        } else {
            dialog.findViewById(R.id.line1_up).setVisibility(View.VISIBLE);
        }
    }
}
