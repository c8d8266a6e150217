/*
 * Attaching this listener makes a view clickable, but its taps trigger no action.
 */
package com.cydelor.storyart.store;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SubscribeActivity activity;

    EmptyClickListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
