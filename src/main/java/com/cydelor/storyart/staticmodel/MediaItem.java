/*
 * Pairs a payload with the element image id it belongs to. Each subclass decides through isValid
 * whether its payload can still be used.
 */
package com.cydelor.storyart.staticmodel;

import android.graphics.Bitmap;

import com.cydelor.storyart.video.VideoInfo;

/**
 * Media a cell hands to the root view for the dynamic render: an image layer bitmap or a video
 * layer, keyed by the element's image id.
 */
public abstract class MediaItem<T> {
    private final T data;
    private final String id;

    MediaItem(T data, String id) {
        this.data = data;
        this.id = id;
    }

    public T getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public abstract boolean isValid();

    public static class ImageItem extends MediaItem<Bitmap> {
        public ImageItem(Bitmap bitmap, String id) {
            super(bitmap, id);
        }

        @Override
        public boolean isValid() {
            // A recycled bitmap can no longer be drawn, so it counts as invalid, like a missing
            // one.
            return getData() != null && !getData().isRecycled();
        }
    }

    public static class VideoItem extends MediaItem<VideoInfo> {
        public VideoItem(VideoInfo videoInfo, String id) {
            super(videoInfo, id);
        }

        @Override
        public boolean isValid() {
            // A path is enough to count as valid; the file itself is not checked.
            return getData() != null && getData().getVideoPath() != null;
        }
    }
}
