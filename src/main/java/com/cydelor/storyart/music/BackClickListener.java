/*
 * Forwards a click on the back view to the activity's onBackPressed, so the on-screen arrow acts
 * like the system back key.
 */
package com.cydelor.storyart.music;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LocalAudioListActivity activity;

    BackClickListener(LocalAudioListActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
