/*
 * Sizes the watermark editor layout from the measured width of the watermark icon layout, so it
 * must run after that view has been laid out.
 */
package com.cydelor.storyart.activity;

import android.content.res.Resources;

import com.cydelor.storyart.R;

class LayoutWidthRunnable implements Runnable {
    final StoryEditActivity activity;
    final int screenWidth;

    LayoutWidthRunnable(StoryEditActivity activity, int screenWidth) {
        this.activity = activity;
        this.screenWidth = screenWidth;
    }


    @Override
    public void run() {
        int logoWidth = this.activity.watermarkIconLayout.getWidth();
        // A width of 0 means the icon layout is not measured yet, and nothing changes.
        if (logoWidth > 0) {
            int paddingLeft = (int) this.activity.getResources().getDimension(R.dimen.dp_25);
            // Screens 540 px wide or less get the larger dp_28 padding and a fixed dp_32 height;
            // the width becomes the icon width plus the padding.
            if (this.screenWidth <= 540) {
                paddingLeft = (int) this.activity.getResources().getDimension(R.dimen.dp_28);
                Resources resources = this.activity.getResources();
                StoryEditActivity storyEditActivity = this.activity;
                storyEditActivity.watermarkEditorLayout.getLayoutParams().height = (int) resources.getDimension(R.dimen.dp_32);
            }
            this.activity.watermarkEditorLayout.getLayoutParams().width = logoWidth + paddingLeft;
        }
    }
}
