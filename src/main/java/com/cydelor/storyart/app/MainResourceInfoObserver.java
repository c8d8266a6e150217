/*
 * Observer for the resource-info event: it passes the payload's resource data to
 * MainActivity.onCateBeansLoaded, then logs the event.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.ResourceData;

class MainResourceInfoObserver implements Observer<ResourceData> {
    final MainActivity activity;

    MainResourceInfoObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResourceData date) {
        // Calls getResourceData on the payload, so the payload must not be null.
        activity.onCateBeansLoaded(date.getResourceData());
        Log.d("MainActivity", "LiveEvenBus: HOME_RESOURCE_INFO_ATTACHED_KEY");
    }
}
