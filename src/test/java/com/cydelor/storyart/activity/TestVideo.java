/*
 * Fakes a short video for Robolectric's media shadows. describe writes a small file to the cache
 * directory, registers its 5000 ms length, 320 by 240 size, a blank first frame and one AVC track
 * under that path, and keeps the path in the static source. As the MediaMetadataRetriever shadow,
 * setDataSource then sends files named clip_* or trans_* to source, so copies made from the video
 * read back with the same metadata. describe must run before such a copy is opened, because until
 * then source is null.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A 5 s video as Robolectric's media shadows describe it. As a shadow it reads the editors'
 * copies of the video (clip_*, trans_*) as the video itself: the shadows know only the source.
 */
@Implements(MediaMetadataRetriever.class)
public class TestVideo extends ShadowMediaMetadataRetriever {
    /**
     * Static, so every shadow instance shares the path that describe set last.
     */
    static String source;

    /** Writes the video file, describes it to the media shadows and returns its path. */
    static String describe(Context context) throws IOException {
        File video = new File(context.getCacheDir(), "v.mp4");
        byte[] samples = "h264 samples".getBytes();
        Files.write(video.toPath(), samples);
        source = video.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(5000, 0));
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        addFrame(source, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        return source;
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // Only the file name is matched, so a clip_ or trans_ file in any directory is read as
        // source; all other paths pass through unchanged.
        super.setDataSource(new File(path).getName().matches("(clip|trans)_.*") ? source : path);
    }
}
