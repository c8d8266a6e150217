/*
 * Observer for the download-success event; it only logs that the event arrived.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.ResoureDownLiveData;

class MainDownloadSuccessObserver implements Observer<ResoureDownLiveData> {
    final MainActivity activity;

    MainDownloadSuccessObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResoureDownLiveData date) {
        // The payload is ignored and MainActivity is not touched here.
        Log.d("MainActivity", "LiveEvenBus: HOME_DOWNLOAD_SUCCESS_KEY");
    }
}
