/*
 * Observer for a finished download that refreshes the adapter item matching the download's URL,
 * without posting anything further.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.ResoureDownLiveData;

class TemplateDetailDownloadObserver implements Observer<ResoureDownLiveData> {
    final TemplateDetailActivity activity;

    TemplateDetailDownloadObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResoureDownLiveData date) {
        // Skipped when the activity has no adapter yet.
        if (activity.contentAdapter != null) {
            activity.contentAdapter.refreshItemByUrl(date.getUrl());
        }
    }
}
