/*
 * Observer for the copy-success event: it refreshes MainActivity's home fragment and logs the
 * event.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.lifecycle.Observer;

class MainCopySuccessObserver implements Observer<String> {
    final MainActivity activity;

    MainCopySuccessObserver(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The string payload is not read; a refresh follows on every change.
     */
    @Override
    public void onChanged(String date) {
        activity.refreshHomeFragment();
        Log.d("MainActivity", "LiveEvenBus: HOME_COPY_SUCCESS_KEY");
    }
}
