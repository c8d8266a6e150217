/*
 * Click handler that finishes the given QAWebActivity, closing that screen when the bound view is
 * tapped.
 */
package com.cydelor.storyart.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final QAWebActivity activity;

    FinishClickListener(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
