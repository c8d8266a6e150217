/*
 * Observer for a finished download. It refreshes the adapter item whose URL matches, then posts a
 * TemplateClickData on "TEMPLATE_DETAIL_ADAPTER_TO_ACTIVITY_KEY" with the download's position and
 * the adapter's current template.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.bean.TemplateClickData;

class TemplateDetailClickObserver implements Observer<ResoureDownLiveData> {
    final TemplateDetailActivity activity;

    TemplateDetailClickObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResoureDownLiveData data) {
        // With no adapter yet, nothing is refreshed and no click is posted.
        if (activity.contentAdapter != null) {
            activity.contentAdapter.refreshItemByUrl(data.getUrl());
            // Anything listening on this key, such as TemplateDetailClickDataObserver, gets the
            // post and acts as if that position had been clicked.
            LiveEventBus.get("TEMPLATE_DETAIL_ADAPTER_TO_ACTIVITY_KEY").post(new TemplateClickData(data.getPosition(), activity.contentAdapter.getTemplate()));
        }
    }
}
