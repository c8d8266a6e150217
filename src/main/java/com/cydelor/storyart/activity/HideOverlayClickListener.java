/*
 * On click, leaves the activity's preview and then hides the watermark layout if it is VISIBLE
 * (0), setting it to GONE (8).
 */
package com.cydelor.storyart.activity;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
    final NewStoryEditActivity activity;

    HideOverlayClickListener(NewStoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitPreview();
        if (this.activity.watermarkLayout.getVisibility() == 0) {
            this.activity.watermarkLayout.setVisibility(8);
        }
    }
}
