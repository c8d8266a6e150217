package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.event.AnimationChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watermark close: a VIP switches the watermark off and clears the subscribe check; anyone else
 * sets the check and posts an animation change event, which opens the subscribe page.
 */
class PanelToggleListener implements View.OnClickListener {
    final StoryEditActivity activity;

    PanelToggleListener(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.userPrefs.isVipAds()) {
            this.activity.watermarkEditorLayout.setVisibility(View.GONE);
            this.activity.userPrefs.setWatermarkSwitch(false);
            this.activity.needsSubscribeCheck = false;
            return;
        }
        this.activity.needsSubscribeCheck = true;
        EventBus.getDefault().post(new AnimationChangedEvent());
    }
}
