package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.dynamic.DynamicManager;

/**
 * Once the preview is hidden, its music is paused and any visible watermark layout is removed.
 */
class DynamicCallback implements DynamicManager.PreviewHideListener {

    final StoryEditActivity activity;

    DynamicCallback(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if (this.activity.storyEditPanel != null) {
            this.activity.storyEditPanel.onHostPause();
        }
        if (this.activity.watermarkLayout.getVisibility() == View.VISIBLE) {
            this.activity.watermarkLayout.setVisibility(View.GONE);
        }
    }
}
