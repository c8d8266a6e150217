/* Stand-in for the native bzmedia SDK's device helper (not served): asks android.media.MediaCodecList. */
package com.cydelor.bzmedia.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class BZDeviceUtils {
    private static Boolean hardDecoder;

    /** True when the device has a hardware (non-software) H.264 decoder. */
    public static synchronized boolean hardDecoderEnable() {
        if (hardDecoder == null) {
            boolean found = false;
            try {
                for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                    String name = info.getName().toLowerCase();
                    boolean software = name.startsWith("omx.google.") || name.startsWith("c2.android.");
                    if (!info.isEncoder() && !software) {
                        for (String type : info.getSupportedTypes()) {
                            found |= "video/avc".equalsIgnoreCase(type);
                        }
                    }
                }
            } catch (RuntimeException e) {
                BZLogUtil.e("BZDeviceUtils", e);
            }
            hardDecoder = found;
        }
        return hardDecoder;
    }
}
