/*
 * Drives the video editor and the story export under Robolectric. Setup writes a small byte file
 * as the source video and registers its duration, size, first frame, video track, storage figures
 * and an encoder with the media shadows, so the editor's loading, cutting and encoding steps find
 * data. The first test trims, filters, rotates and confirms, then reads the intent handed to the
 * story editor; the second exports through the VideoManager singleton. Both use waitFor, which
 * alternates real sleeps with main-looper idling, because background work posts its results back
 * to the main looper.
 */
package com.cydelor.storyart.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.NewStoryEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The video editor opened as the gallery opens it, on a 5 s video the platform shadows describe.
 * Media files the run writes cannot be read back by those shadows, so the retriever below reads
 * a cut clip as the source it was cut from. GL is Robolectric's no-op: the recorder's frames are
 * blank, and the encoder registered below takes each whole frame as it comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoEditTest.ClipRetriever.class, VideoEditTest.CurrentDisplay.class})
public class VideoEditTest {
    // Static so the shadow classes, which the framework creates and which cannot reach this test
    // instance, can map cut clips back to this run's source; addVideo sets it again before each
    // test.
    static String source;
    // Written as the source file and registered as its only track's samples; the registered
    // encoder copies its input unchanged, so the clip the editor writes must equal these bytes,
    // which the first test checks.
    private final byte[] samples = "h264 samples".getBytes();

    /** Reads the editor's cut clips (clip_*.mp4) as their source. */
    @Implements(MediaMetadataRetriever.class)
    public static class ClipRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // Only the file name is checked, so a cut clip in any folder, such as
            // ".../clip_1.mp4", reads the source's metadata (5000 ms, 320x240) while every other
            // path passes through unchanged.
            super.setDataSource(new File(path).getName().startsWith("clip_") ? source : path);
        }
    }

    /** Robolectric's EGL shadow lacks the current display. */
    @Implements(EGL14.class)
    public static class CurrentDisplay extends ShadowEGL14 {
        @Implementation
        protected static EGLDisplay eglGetCurrentDisplay() {
            // Answers with the same display that eglGetDisplay gives for EGL_DEFAULT_DISPLAY.
            return EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        }
    }

    @Before
    public void addVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        Files.write(file.toPath(), samples);
        source = file.getPath();
        // A 5000 ms duration with no preparation delay, so the player reports the same length as
        // the retriever metadata below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Metadata values are strings; the editor's endTime is checked against this 5000 after
        // loading.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // A frame at time 0 gives the thumbnail step a bitmap to save; the first test expects the
        // thumbnail file to exist.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        // StatFs on external storage answers with these registered block figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        // Both buffer sizes are 4 << 20 = 4194304 bytes, and the codec puts each input buffer into
        // the output as it comes, so encoded output equals the samples fed in.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
    }

    /** Runs main-looper work (and its delays) until the condition holds, for up to 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main-looper clock 50 ms and sleeps 50 ms of real time for the
        // worker threads; 400 rounds give at most 20 s, and the loop stops as soon as the
        // condition holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop so a timeout fails the test rather than returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Scrolls the strip to that row and taps the thumbnail of that row. */
    private static void tapRow(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // Idling lets the scroll lay the row out; findViewHolderForAdapterPosition gives no holder
        // for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.filter_item_image_view));
    }

    @Test
    public void trimFilterRotateConfirmHandsTheClipToTheStoryEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActity.class)
                .putExtra("element_size", 1).putExtra("element_width", 500).putExtra("element_height", 800)
                .putExtra("isBlur", false).putExtra("video_filter_strength", 100)
                .putExtra("element_default_filter", "Warm") // the slot's own filter, as the story editor sends it
                .putExtra("video_load_return", true).putExtra("video_path", source)
                .putExtra("is_dynamic_template", false).putExtra("from_storyeditactivity", false);
        VideoEditActity activity = Robolectric.buildActivity(VideoEditActity.class, intent).setup().get();
        // The loading dialog hides once the editor has read the source.
        waitFor(() -> !activity.mLoadingDialog.isShowing());
        assertEquals(5000, activity.endTime);

        // Handle 1 goes to 1000 and handle 2 to 4000; the intent checked below must carry
        // video_starttime 1000 and video_endtime 4000.
        activity.timelineSeekBar.setMoveView(1);
        activity.timelineSeekBar.moveHandle(1000, true);
        activity.timelineSeekBar.setMoveView(2);
        activity.timelineSeekBar.moveHandle(4000, true);

        Finger.tap(activity.findViewById(R.id.layout_filter));
        RecyclerView filters = activity.findViewById(R.id.video_filter_recyclerview);
        // Rows 1 and 2 are tapped in turn; the check below still expects the "Warm" sent as
        // element_default_filter.
        tapRow(filters, 1);
        tapRow(filters, 2);
        // One rotate tap; the intent handed on must carry video_orientation 90.
        Finger.tap(activity.findViewById(R.id.video_edit_rotate_view));

        Finger.tap(activity.findViewById(R.id.video_edit_confirm_view));
        // Confirm cuts and encodes off the main thread; the editor finishes only after it has
        // started the next screen.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewStoryEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_editpage_rettype", 0));
        assertEquals("Warm", next.getStringExtra("video_filter_name"));
        assertEquals(90, next.getIntExtra("video_orientation", 0));
        assertEquals(1000, next.getLongExtra("video_starttime", 0));
        assertEquals(4000, next.getLongExtra("video_endtime", 0));
        VideoInfo info = (VideoInfo) next.getSerializableExtra("video_info");
        // The clip matches the samples byte for byte because the registered encoder passes frames
        // through unchanged.
        assertArrayEquals(samples, Files.readAllBytes(new File(info.getClipPath()).toPath()));
        assertTrue(new File(info.getTransPath()).isFile());
        assertTrue(new File(info.getThumbnailPath()).isFile());
    }

    @Test
    public void exportVideoWritesTheFileAndCallsBack() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        VideoManager manager = VideoManager.getInstance();
        manager.init(host, new RelativeLayout(host), new Handler(Looper.getMainLooper()));
        manager.setCanvasSize(1080, 1920);
        VideoInfo info = new VideoInfo();
        info.setVideoPath(source);
        info.setTransPath(source);
        // 1080x810 is the 320x240 source scaled to the canvas width: 240 * 1080 / 320 = 810.
        info.setDisplayRectF(new RectF(0, 0, 1080, 810));
        info.setWindowRectF(new RectF(0, 0, 1080, 1920));
        manager.addVideo(new BZVideoView2(host), info);
        File out = new File(host.getFilesDir(), "story.mp4");
        boolean[] done = {false};

        // The dialog is shown first, so the check that it is hidden afterwards shows the export
        // closed it.
        manager.showDialog();
        // The folder is given with a trailing "/" and joined with "story.mp4", the same file as
        // out; the callback only flips done.
        manager.exportVideo(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888), host.getFilesDir() + "/", "story.mp4", () -> done[0] = true);
        waitFor(() -> done[0]);
        assertTrue(out.isFile());
        assertFalse(manager.dialog.isShowing());
    }
}
