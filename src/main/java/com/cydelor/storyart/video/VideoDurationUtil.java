/*
 * Static helpers for a media file's duration and for showing milliseconds as seconds with one
 * truncated decimal.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.BZMedia;

import java.util.concurrent.TimeUnit;

public class VideoDurationUtil {

    public static String logTag = "VideoEditUtil";

    public static long getMediaDuration(String mediaPath) {
        return BZMedia.getMediaDuration(mediaPath);
    }

    public static String formatTime(long time) {
        long sec = TimeUnit.MILLISECONDS.toSeconds(time);
        String secStr = "" + sec;
        // Tenths are the leftover milliseconds divided by 100: 12345 gives 12 s with 345 ms left
        // over, so the result is "12.3s".
        int temp = (int) ((time - (1000 * sec)) / 100);
        return (secStr + ".") + temp + "s";
    }

    public static int[] pairBuffer = new int[2];
}
