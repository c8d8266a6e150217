/*
 * Holds one audio file's media store values in public fields and formats its duration for display.
 */
package com.cydelor.storyart.music.local;

import java.io.Serializable;
import java.util.Locale;

/**
 * One local audio file from the media store. Serializable, as it is returned in an Intent.
 */
public class AudioInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String path;
    /** bytes */
    public long size;
    /** milliseconds */
    public long duration;
    public String mimeType;
    /** when the file was added to the media store */
    public long addTime;

    public String getName() {
        return name;
    }

    /**
     * The duration as mm:ss, e.g. 75000 ms gives "01:15".
     */
    public String getDurationMS() {
        // Integer division drops the milliseconds, so 75999 ms also gives "01:15". Minutes are not
        // capped, so 6000000 ms gives "100:00".
        long seconds = duration / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public String toString() {
        return "AudioInfo{name=" + name + ", path=" + path + ", size=" + size + ", duration=" + duration
                + ", mimeType=" + mimeType + ", addTime=" + addTime + "}";
    }
}
