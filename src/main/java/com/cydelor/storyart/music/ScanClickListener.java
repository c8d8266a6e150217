/*
 * Starts a rescan when the tip view is tapped and ignores taps while the activity's scanning flag
 * shows one already running; the flag is set before the scan starts.
 */
package com.cydelor.storyart.music;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final LocalAudioListActivity activity;

    ScanClickListener(LocalAudioListActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.scanning) {
            return;
        }

        activity.scanning = true;
        activity.startScan();
    }
}
