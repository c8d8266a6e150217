/*
 * Turns bzmedia's time-addressed frame getter into a sequential reader by keeping a cursor per
 * handle. init opens the video and registers a cursor at frame 0. Each getVideoFrame4Bitmap
 * converts the cursor's frame index to milliseconds and then advances it. release drops the cursor
 * and closes the getter. Because the map is a ConcurrentHashMap, handles can be registered and
 * removed from different threads without corrupting it.
 */
package com.cydelor.overlayvideo.utils;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads an overlay video frame by frame for the MV export: each getVideoFrame4Bitmap call gives
 * the next frame at the video's own frame rate (25 fps when the file does not say). Frames come
 * from bzmedia's time-addressed getter.
 */
public class VideoFrameGetterUtil {
    private static final int DEFAULT_FPS = 25;
    /** Per handle: the next frame index and the frame rate. */
    private static final Map<Long, int[]> CURSORS = new ConcurrentHashMap<>();

    /** Opens the video; returns the handle for the calls below, 0 when it cannot be read. */
    public static long init(String path, boolean softDecode) {
        long handle = com.cydelor.bzmedia.glutils.VideoFrameGetterUtil.init(path, softDecode);
        if (handle != 0) {
            // The frame rate is read once, here, so later frame reads need no extractor.
            CURSORS.put(handle, new int[]{0, frameRate(path)});
        }
        return handle;
    }

    /** The next frame (owned by the getter: do not recycle), or null past the end. */
    public static Bitmap getVideoFrame4Bitmap(long handle) {
        int[] cursor = CURSORS.get(handle);
        // A handle that was never opened or was already released gives null, the same as reading
        // past the end.
        if (cursor == null) {
            return null;
        }
        // The index is used and then incremented. For example, at 30 fps frame 45 maps to 45 *
        // 1000 / 30 = 1500 ms, and integer division rounds down.
        long timeMs = cursor[0]++ * 1000L / cursor[1];
        return com.cydelor.bzmedia.glutils.VideoFrameGetterUtil.getVideoFrame4Bitmap(handle, timeMs);
    }

    public static void release(long handle) {
        CURSORS.remove(handle);
        com.cydelor.bzmedia.glutils.VideoFrameGetterUtil.release(handle);
    }

    private static int frameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    // Clamped to 1 so the division in getVideoFrame4Bitmap never divides by zero.
                    return Math.max(1, format.getInteger(MediaFormat.KEY_FRAME_RATE));
                }
            }
        } catch (Exception e) {
            // unreadable here: the default rate is used
        } finally {
            // Released in finally, so the extractor is freed on both the success and the failure
            // path.
            extractor.release();
        }
        return DEFAULT_FPS;
    }
}
