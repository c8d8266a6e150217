/*
 * Recording-time limits in milliseconds; for example, 60 * 1000 is the 60-second long-video limit.
 */
package com.lanrovo.render.engine.util;

public class Constants {
    public static final int MAX_LONG_VIDEO_RECORD_TIME = 60 * 1000;
    public static final int MAX_NORMAL_VIDEO_RECORD_TIME = 20 * 1000;
    public static final int MAX_BOOM_VIDEO_RECORD_TIME = 3 * 1000;
    public static final int MAX_MEME_VIDEO_RECORD_TIME = 5 * 1000;
}
