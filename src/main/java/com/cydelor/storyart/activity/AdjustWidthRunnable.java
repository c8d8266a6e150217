/*
 * Widens the watermark editor box to the measured width of the watermark icon layout plus a
 * margin. The width is read when the runnable runs, so it only has an effect once that layout has
 * been measured.
 */
package com.cydelor.storyart.activity;

import com.cydelor.storyart.R;

class AdjustWidthRunnable implements Runnable {
    final NewStoryEditActivity activity;
    final int screenWidth;

    AdjustWidthRunnable(NewStoryEditActivity activity, int i) {
        this.activity = activity;
        this.screenWidth = i;
    }

    @Override
    public void run() {
        int width = this.activity.watermarkIconLayout.getWidth();
        // A width of 0 means the icon layout has no size yet, and the editor is left as it is.
        if (width > 0) {
            int dimension = (int) this.activity.getResources().getDimension(R.dimen.dp_25);
            // Screens 540 px wide or narrower get the larger dp_28 margin and a fixed dp_32
            // height; for example, an icon width of 200 gives an editor width of 200 plus dp_25 on
            // wider screens.
            if (this.screenWidth <= 540) {
                dimension = (int) this.activity.getResources().getDimension(R.dimen.dp_28);
                this.activity.watermarkEditorLayout.getLayoutParams().height = (int) this.activity.getResources().getDimension(R.dimen.dp_32);
            }
            this.activity.watermarkEditorLayout.getLayoutParams().width = width + dimension;
        }
    }
}
