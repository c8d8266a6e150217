/*
 * On click, gives the watermark icon a grey stroked background and shows its close button, then
 * invalidates the sticker view, if there is one, so it redraws.
 */
package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.R;

class ShowPanelClickListener implements View.OnClickListener {
    final StoryEditActivity activity;

    ShowPanelClickListener(StoryEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.watermarkIconLayout.setBackgroundResource(R.drawable.shape_stroke_grey_bg);
        this.activity.watermarkCloseView.setVisibility(View.VISIBLE);
        if (this.activity.stickerView != null) {
            this.activity.stickerView.invalidate();
        }
    }
}
