/*
 * Observer for a String event on TemplateDetailActivity that does nothing with it.
 */
package com.cydelor.storyart.app;

import androidx.lifecycle.Observer;

class TemplateDetailEmptyObserver implements Observer<String> {
    final TemplateDetailActivity activity;

    TemplateDetailEmptyObserver(TemplateDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The value is ignored and no state changes.
     */
    @Override
    public void onChanged(String s) {
    }
}
