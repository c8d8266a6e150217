/*
 * Click handler that closes the given SettingWebActivity by calling finish on it.
 */
package com.cydelor.storyart.setting;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SettingWebActivity activity;

    BackClickListener(SettingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
