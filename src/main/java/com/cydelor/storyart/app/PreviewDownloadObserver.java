/*
 * For each download-result value, opens the story editor at the pager position it carries,
 * delegating to PreviewActivity.openStoryEdit.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.ResoureDownLiveData;

class PreviewDownloadObserver implements Observer<ResoureDownLiveData> {

    final PreviewActivity activity;

    PreviewDownloadObserver(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResoureDownLiveData resoureDownLiveData) {
        activity.openStoryEdit(resoureDownLiveData.getPosition());
    }
}
