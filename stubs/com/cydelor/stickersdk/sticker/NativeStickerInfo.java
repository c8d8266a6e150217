/* Stand-in for the native sticker SDK's sticker description (not served): holds what the sticker component hands the engine. */
package com.cydelor.stickersdk.sticker;

import java.util.HashMap;
import java.util.Map;

public class NativeStickerInfo {
    private int playCount;
    private int relateParticleIndex;
    private int stickerCount;
    private final Map<Integer, Object> stickerInfos = new HashMap<>();
    private final Map<Integer, Integer> frameCounts = new HashMap<>();
    private final Map<Integer, int[]> frameSizes = new HashMap<>();
    private final Map<String, String> stickerPaths = new HashMap<>();

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setRelateParticleIndex(int index) {
        this.relateParticleIndex = index;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public void setStickerInfos(int index, Object info) {
        stickerInfos.put(index, info);
    }

    public void setFrameCount(int index, int count) {
        frameCounts.put(index, count);
    }

    /**
     * Width and height of the sticker's frames.
     */
    public void setFrameSize(int index, int[] size) {
        frameSizes.put(index, size);
    }

    public void setStickerPath(int index, int frame, String path) {
        stickerPaths.put(index + "/" + frame, path);
    }

    public int getStickerCount() {
        return stickerCount;
    }
}
