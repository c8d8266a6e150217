/*
 * Calls animateContent(true), the opposite of the false value passed by DiscountClickListener's
 * close, and then turns the activity's buttons back on.
 */
package com.cydelor.storyart.store;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
    final SubscribeActivity activity;

    SubscribeClickListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.animateContent(true);
        this.activity.setButtonsEnabled(true);
    }
}
