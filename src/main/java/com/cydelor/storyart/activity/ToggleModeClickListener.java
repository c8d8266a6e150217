/*
 * On click with the VIP-ads setting on, hides the watermark editor, switches the watermark
 * preference off and clears both the refresh and show flags. Otherwise it sets the refresh flag
 * and posts an AnimationChangedEvent on the default EventBus.
 */
package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.event.AnimationChangedEvent;

import org.greenrobot.eventbus.EventBus;

class ToggleModeClickListener implements View.OnClickListener {
    final NewStoryEditActivity activity;

    ToggleModeClickListener(NewStoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.appSettings.isVipAds()) {
            this.activity.watermarkEditorLayout.setVisibility(8);
            this.activity.appSettings.setWatermarkSwitch(false);
            this.activity.needRefresh = false;
            this.activity.showWatermark = false;
            // This return keeps the VIP case from setting the refresh flag or posting the event.
            return;
        }
        this.activity.needRefresh = true;
        EventBus.getDefault().post(new AnimationChangedEvent());
    }
}
