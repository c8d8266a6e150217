/*
 * Extracts a row of thumbnail frames for a VideoSeekBar. It sizes one frame slot from the bar,
 * hands those sizes to a FrameBitmapListener, and asks BZMedia for frameCount bitmaps while
 * logging the elapsed time.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class BitmapLoadTask implements Runnable {

    final String videoPath;

    final VideoSeekBar seekBar;

    BitmapLoadTask(VideoSeekBar seekBar, String videoPath) {
        this.seekBar = seekBar;
        this.videoPath = videoPath;
    }

    public void run() {
        int frameHeight = seekBar.viewHeight
                - seekBar.verticalPadding;
        // Integer division drops leftover pixels; for example, a width of 605 with 10 frames gives
        // slots 60 wide.
        int frameWidth = seekBar.viewWidth / seekBar.frameCount;

        //Log how long the frame extraction takes.
        long curTime = System.currentTimeMillis();
        // The third argument is three slot widths, e.g. 600 / 10 * 3 = 180.
        BZMedia.getBitmapFromVideo(videoPath, seekBar.frameCount, (seekBar.viewWidth / seekBar.frameCount) * 3,
                new FrameBitmapListener(this, frameHeight, frameWidth));
        BZLogUtil.d("VideoSeekBar", "getBitmapFromVideo 耗时=" + (System.currentTimeMillis() - curTime));
    }
}
