/* Stand-in for the native bzmedia SDK's video frame getter (not served): hands on to android.media.MediaMetadataRetriever, one exact frame per call (slow, but needs no decoder plumbing). */
package com.cydelor.bzmedia.glutils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;

import com.cydelor.bzmedia.utils.BZLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handles name open retrievers. Frames come upright (the retriever applies the rotation tag), so
 * the width and height are those of the displayed picture. A frame bitmap belongs to the getter:
 * it is recycled when the next frame is fetched or the handle released.
 */
public class VideoFrameGetterUtil {
    private static final Map<Long, Getter> GETTERS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private static final class Getter {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long durationMs;
        int width;
        int height;
        Bitmap frame;
        long frameMs = -1;
        int texture;
        long textureMs = -1;
    }

    /** Opens the video; 0 when it cannot be read. Decoding is always the retriever's own. */
    public static long init(String path, boolean softDecode) {
        Getter getter = new Getter();
        try {
            getter.retriever.setDataSource(path);
            String duration = getter.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            getter.durationMs = duration == null ? 0 : Long.parseLong(duration);
            Bitmap first = getter.retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (first == null) {
                throw new IllegalStateException("no video frame");
            }
            getter.width = first.getWidth();
            getter.height = first.getHeight();
            getter.frame = first;
            getter.frameMs = 0;
        } catch (RuntimeException e) {
            BZLogUtil.e("VideoFrameGetterUtil", "cannot open " + path + ": " + e);
            close(getter.retriever);
            return 0;
        }
        long id = IDS.incrementAndGet();
        GETTERS.put(id, getter);
        return id;
    }

    /** The frame shown at timeMs, or null past the end or for an unknown handle. */
    public static Bitmap getVideoFrame4Bitmap(long handle, long timeMs) {
        Getter getter = GETTERS.get(handle);
        if (getter == null || timeMs < 0 || timeMs > getter.durationMs) {
            return null;
        }
        if (timeMs != getter.frameMs) {
            Bitmap next = getter.retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (next == null) {
                return null;
            }
            if (getter.frame != null) {
                getter.frame.recycle();
            }
            getter.frame = next;
            getter.frameMs = timeMs;
        }
        return getter.frame;
    }

    /** The frame at timeMs as a GL texture (top row at t=0, like BZOpenGlUtils), or -1 past the end. */
    public static int getVideoFrame(long handle, long timeMs) {
        Getter getter = GETTERS.get(handle);
        Bitmap frame = getVideoFrame4Bitmap(handle, timeMs);
        if (getter == null || frame == null) {
            return -1;
        }
        if (getter.textureMs != getter.frameMs || getter.texture <= 0) {
            getter.texture = BZOpenGlUtils.loadTexture(frame, getter.texture, false);
            getter.textureMs = getter.frameMs;
        }
        return getter.texture;
    }

    public static int getVideoWidth(long handle) {
        Getter getter = GETTERS.get(handle);
        return getter == null ? 0 : getter.width;
    }

    public static int getVideoHeight(long handle) {
        Getter getter = GETTERS.get(handle);
        return getter == null ? 0 : getter.height;
    }

    /** Frees the retriever, the frame and the texture (on the current GL context, if any). */
    public static void release(long handle) {
        Getter getter = GETTERS.remove(handle);
        if (getter == null) {
            return;
        }
        close(getter.retriever);
        if (getter.frame != null) {
            getter.frame.recycle();
        }
        if (getter.texture > 0) {
            GLES20.glDeleteTextures(1, new int[]{getter.texture}, 0);
        }
    }

    private static void close(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            BZLogUtil.w("VideoFrameGetterUtil", "release: " + e);
        }
    }
}
