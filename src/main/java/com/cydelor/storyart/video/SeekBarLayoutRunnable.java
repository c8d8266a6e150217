/*
 * Shrinks the seek bar's layout width to a whole multiple of its frame count, matching the slot
 * width that BitmapLoadTask uses.
 */
package com.cydelor.storyart.video;

import android.view.ViewGroup;

class SeekBarLayoutRunnable implements Runnable {

    final VideoSeekBar viewSeekbar;

    SeekBarLayoutRunnable(VideoSeekBar seekBar) {
        this.viewSeekbar = seekBar;
    }

    public void run() {
        ViewGroup.LayoutParams layoutParams = viewSeekbar.getLayoutParams();
        // E.g. a width of 605 with 10 frames becomes 600.
        layoutParams.width = (viewSeekbar.viewWidth / viewSeekbar.frameCount) * viewSeekbar.frameCount;
        viewSeekbar.setLayoutParams(layoutParams);
    }
}
