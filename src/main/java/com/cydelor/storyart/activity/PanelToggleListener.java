package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.event.AnimationChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Toggles the watermark editor; hiding it clears the subscribe check, and any other click sets the
 * check and posts an animation change event.
 */
class PanelToggleListener implements View.OnClickListener {
    final StoryEditActivity activity;

    PanelToggleListener(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.userPrefs.isVisible()) {
            this.activity.watermarkEditorLayout.setVisibility(View.GONE);
            this.activity.userPrefs.setVisible(false);
            this.activity.needsSubscribeCheck = false;
            return;
        }
        this.activity.needsSubscribeCheck = true;
        EventBus.getDefault().post(new AnimationChangedEvent());
    }
}
