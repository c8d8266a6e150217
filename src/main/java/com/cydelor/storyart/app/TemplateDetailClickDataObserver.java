/*
 * Observer that hands each template-click payload straight to
 * TemplateDetailActivity.onTemplateClick.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.TemplateClickData;

class TemplateDetailClickDataObserver implements Observer<TemplateClickData> {
    final TemplateDetailActivity activity;

    TemplateDetailClickDataObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(TemplateClickData templateClickData) {
        // The payload is passed on as received, with no null check here.
        activity.onTemplateClick(templateClickData);
    }
}
