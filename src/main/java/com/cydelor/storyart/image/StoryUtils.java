/*
 * Path and id helpers for stories and templates, plus two scans over a map of video entries. Both
 * scans choose each entry's play path the same way: the transcoded path wins over the clip path,
 * which wins over the original path. getMaxVideoDuration also stores a frame-getter handle in each
 * entry it measures, so it changes the entries it reads.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoryUtils {
    /**
     * Output folder under DCIM on shared external storage, computed once when the class loads.
     */
    public static final String STORY_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "InstaStory" + File.separator;

    private static final int[] TEMPLATE_IDS = {92, 98, 151, 229};

    public static String getTemplatePath(Context context, int templateId) {
        // For id 92 this gives "<filesDir>/template/a_mv/92/", with a trailing separator.
        return context.getFilesDir().getAbsolutePath() + File.separator + "template" + File.separator + "a_mv" + File.separator + templateId + File.separator;
    }

    public static String getStoryPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "story" + File.separator;
    }

    public static boolean isTemplateId(int templateId) {
        for (int id : TEMPLATE_IDS) {
            if (id == templateId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTemplateIdString(String templateId) {
        if (!TextUtils.isEmpty(templateId)) {
            try {
                // "92" gives true; text that Integer.valueOf rejects, such as "abc" or " 92", is
                // caught and gives false.
                return isTemplateId(Integer.valueOf(templateId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static final void print(String msg) {
        System.out.println(msg);
    }

    /**
     * Returns the last two path segments: "/a/b/c.mp4" gives {"b", "c.mp4"}, and "/a/b/" gives
     * {"a", "b"} because split drops trailing empty strings. It returns null for an empty path or
     * for a single segment such as "c.mp4".
     */
    public static final String[] splitLastTwoSegments(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] segments = path.split(File.separator);
        if (segments == null || segments.length < 2) {
            return null;
        }
        return new String[]{segments[segments.length - 2], segments[segments.length - 1]};
    }

    /**
     * Returns the largest value from BZMedia.getMediaDuration among entries with a usable play
     * path, or 0 for a null or empty map.
     */
    public static long getMaxVideoDuration(HashMap<String, VideoEntry> videoMap) {
        long duration = 0;
        if (videoMap != null && !videoMap.isEmpty()) {
            Set<Map.Entry<String, VideoEntry>> entries = videoMap.entrySet();
            for (Map.Entry<String, VideoEntry> entry : entries) {
                String playPath = null;
                VideoEntry videoEntry = entry.getValue();
                VideoInfo videoInfo = videoEntry.videoInfo;
                if (videoInfo != null) {
                    playPath = videoInfo.getVideoPath();
                    // Later checks overwrite earlier ones, which sets the precedence: transPath
                    // over clipPath over videoPath.
                    if (videoInfo.getClipPath() != null) {
                        playPath = videoInfo.getClipPath();
                    }
                    if (videoInfo.getTransPath() != null) {
                        playPath = videoInfo.getTransPath();
                    }
                    if (TextUtils.isEmpty(playPath)) {
                        continue;
                    }
                }
                // Skips entries whose videoInfo is null, because playPath is still null for them.
                if (playPath == null) {
                    continue;
                }
                final long d = BZMedia.getMediaDuration(playPath);
                duration = Math.max(d, duration);
                // Each measured entry gets a new frame-getter handle, replacing any earlier one;
                // software decoding is requested when hardware decoding is not enabled.
                videoEntry.frameGetterHandle = VideoFrameGetterUtil.init(playPath, !BZDeviceUtils.hardDecoderEnable());
            }
        }
        return duration;
    }

    /**
     * Collects the play path of each entry that is not muted, in HashMap iteration order, which is
     * unspecified; a null or empty map gives an empty list.
     */
    public static List<String> getVideoPaths(HashMap<String, VideoEntry> videoMap) {
        List<String> videoList = new ArrayList<>();
        if (videoMap != null && !videoMap.isEmpty()) {
            Set<Map.Entry<String, VideoEntry>> entries = videoMap.entrySet();
            for (Map.Entry<String, VideoEntry> entry : entries) {
                VideoEntry videoEntry = entry.getValue();
                VideoInfo videoInfo = videoEntry.videoInfo;
                if (videoInfo != null) {
                    String playPath = videoInfo.getVideoPath();
                    if (videoInfo.getClipPath() != null) {
                        playPath = videoInfo.getClipPath();
                    }
                    if (videoInfo.getTransPath() != null) {
                        playPath = videoInfo.getTransPath();
                    }
                    if (!TextUtils.isEmpty(playPath)) {
                        if (!videoInfo.isMute()) {
                            videoList.add(playPath);
                        }
                    }
                }
            }
        }
        return videoList;
    }
}
