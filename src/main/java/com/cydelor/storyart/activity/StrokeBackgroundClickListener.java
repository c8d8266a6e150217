/*
 * On click, gives the watermark icon layout a grey stroke background, shows its close view and
 * clears the model view's selection.
 */
package com.cydelor.storyart.activity;

import android.view.View;

import com.cydelor.storyart.R;

class StrokeBackgroundClickListener implements View.OnClickListener {
    final NewStoryEditActivity activity;

    StrokeBackgroundClickListener(NewStoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.watermarkIconLayout.setBackgroundResource(R.drawable.shape_stroke_grey_bg);
        this.activity.watermarkCloseView.setVisibility(0);
        this.activity.modelView.clearSelection();
    }
}
