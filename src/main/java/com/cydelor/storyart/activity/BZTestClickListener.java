/*
 * Click listener that starts the test run on the BZTestActivity it was built with, on every click.
 */
package com.cydelor.storyart.activity;

import android.view.View;

class BZTestClickListener implements View.OnClickListener {
    final BZTestActivity activity;

    BZTestClickListener(BZTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.runTest();
    }
}
