/*
 * Drives the local audio picker, the trim view and the bundled music player under Robolectric,
 * with a content provider registered at the media store authority standing in for the audio table.
 * Each test inserts audio rows through the content resolver, so the picker's background query
 * reads back exactly the rows the test wrote. The loaded helper alternates real sleeps with looper
 * time until the list holds the expected row count. Every MediaPlayer created is recorded in
 * order, so a test checks the state of the newest one. The shadow player reports 12 s for any
 * source, whatever duration a row claims.
 */
package com.cydelor.storyart.music;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.view.MusicAdjustView;
import com.cydelor.storyart.music.view.WaveLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local audio picker over a media store the test fills, trimming in MusicAdjustView, and the
 * bundled music through MusicPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /** The media store's audio table: rows inserted by the test, queried by the picker. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Filled by insert and read by query; a projection's column names must match the keys
         * addAudio puts, or those cells come back null.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, args and sort are ignored: every row is returned in insertion order. The
            // projection must be non-null, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column absent from the row yields null in the cursor rather than failing.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned uri is the table uri plus the 1-based row count, so the second insert
            // gives .../2; addAudio only checks that it is non-null.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Every player the shadow creates, in creation order; tests read the last entry as the player
     * just made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() {
        // Resolver calls on media store audio uris land in FakeMediaStore from here on.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Any source prepares as a 12000 ms track, independent of the DURATION column.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "songs");
        dir.mkdirs();
    }

    @Test
    public void listShowsOnlyTracksOfTenSecondsOrMore() throws IOException {
        // 12000 ms passes the 10 s cut and 5000 ms does not, so exactly one row is awaited.
        addAudio("long.mp3", 12000);
        addAudio("short.mp3", 5000);
        LocalAudioListActivity activity = Robolectric.setupActivity(LocalAudioListActivity.class);
        RecyclerView list = loaded(activity, 1);

        assertEquals("long.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_audio_name)).getText().toString());
        // 12000 ms is shown as minutes and seconds: 00:12.
        assertEquals("00:12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void rescanFindsANewTrack() throws IOException {
        addAudio("first.mp3", 11000);
        LocalAudioListActivity activity = Robolectric.setupActivity(LocalAudioListActivity.class);
        loaded(activity, 1);
        // Inserted after the first load, so it only appears once a rescan queries again; loaded
        // then waits for two rows.
        addAudio("second.mp3", 20000);

        Finger.tap(activity.findViewById(R.id.tv_scan_tip));
        loaded(activity, 2);
    }

    @Test
    public void tapPreviewsAndUseReturnsTheAudioInfo() throws IOException {
        String path = addAudio("song.mp3", 15000);
        LocalAudioListActivity activity = Robolectric.setupActivity(LocalAudioListActivity.class);
        RecyclerView list = loaded(activity, 1);

        Finger.tap(list.getChildAt(0));
        // The first tap on a row previews it, so the newest player must be STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        // Use finishes with RESULT_OK and an AudioInfo under "audioInfo"; its duration is the
        // row's 15000, not the shadow player's 12000.
        Finger.tap(list.getChildAt(0).findViewById(R.id.tv_use));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AudioInfo info = (AudioInfo) shadowOf(activity).getResultIntent().getSerializableExtra("audioInfo");
        assertEquals(path, info.path);
        assertEquals(15000, info.duration);
    }

    @Test
    public void okOnTheWholeTrackReturnsAClipFile() throws IOException {
        String path = addAudio("clip.mp3", 12000);
        // The retriever reports 12000 for this path, agreeing with the shadow player and the
        // AudioInfo.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        AudioInfo info = new AudioInfo();
        info.name = "clip.mp3";
        info.path = path;
        info.duration = 12000;
        Activity host = Robolectric.setupActivity(Activity.class);
        MusicAdjustView view = new MusicAdjustView(host);
        host.setContentView(view);
        List<MusicItem> picked = new ArrayList<>();
        view.setOnMusicAdjustListener(new MusicAdjustView.OnMusicAdjustListener() {
            public void onCancel() {
            }

            public void onMusicSelected(MusicItem musicItem) {
                picked.add(musicItem);
            }

            public void onPlayStart() {
            }

            public void onPlayEnd() {
            }

            public void onPositionChanged(int second) {
            }
        });
        view.setAudioInfo(info);
        view.setDuration(12);
        view.reset();
        view.show();
        // A 15 s clip set on a 12 s duration covers the whole track, so the copy checked below
        // must equal the source byte for byte.
        view.setClipDurationTime(15);
        view.updateClipRange();
        // Runs the pending layout so the wave's children have widths before they are compared.
        shadowOf(getMainLooper()).idle();
        // Each wave item stands for a few seconds: it is narrower than the wave.
        RecyclerView wave = view.findViewById(R.id.rv_wave);
        assertTrue(wave.getChildAt(0).getWidth() < wave.getWidth());

        Finger.tap(view.findViewById(R.id.iv_ok));

        assertEquals(1, picked.size());
        assertEquals("clip.mp3", picked.get(0).mMusicName);
        assertTrue(picked.get(0).mMusicPath.endsWith(".mp3"));
        // The clip file is a separate path ending in .mp3 whose bytes match the source file
        // exactly.
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(picked.get(0).mMusicPath).toPath()));
    }

    /** A scrolled wave lays its items out at the new offset and draws each mask once. */
    @Test
    public void scrolledWaveFollowsTheOffsetAndDrawsEachMaskOnce() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MusicAdjustView view = new MusicAdjustView(host);
        host.setContentView(view);
        // A proxy answers every listener call with null, so callbacks do nothing here.
        view.setOnMusicAdjustListener((MusicAdjustView.OnMusicAdjustListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MusicAdjustView.OnMusicAdjustListener.class}, (proxy, method, args) -> null));
        // Sixty seconds of track with a 15 s clip gives the wave enough items to scroll.
        view.setDuration(60);
        view.setClipDurationTime(15);
        view.show();
        shadowOf(getMainLooper()).idle();
        RecyclerView wave = view.findViewById(R.id.rv_wave);
        WaveLayoutManager layout = (WaveLayoutManager) wave.getLayoutManager();
        // The left edge of item 1 before scrolling; after the scroll it must have moved left by
        // exactly the manager's offset.
        int left = wave.findViewHolderForAdapterPosition(1).itemView.getLeft();

        // A 30 px scroll; the offset must end above zero, and item 1's left edge equals its old
        // left minus that offset.
        wave.scrollBy(30, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(layout.getHorizontalOffset() > 0);
        assertEquals(left - layout.getHorizontalOffset(), wave.findViewHolderForAdapterPosition(1).itemView.getLeft());

        int[] masks = {0};
        // Counts drawRect calls painted in either mask colour, then draws them as usual.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                // The two masks are the translucent white fills.
                if (paint.getColor() == 0x1FFFFFFF || paint.getColor() == 0x3BFFFFFF) {
                    masks[0]++;
                }
                super.drawRect(rect, paint);
            }
        };
        // With more than one child, a mask drawn per child would push the count above two.
        assertTrue(wave.getChildCount() > 1);
        wave.draw(canvas);
        // Exactly two means each mask is drawn once per pass, not once per item.
        assertEquals(2, masks[0]);
    }

    @Test
    public void bundledTracksPlay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] names = activity.getResources().getStringArray(R.array.music_list);
        // The folder names and the display names pair up by index, so both arrays must be the same
        // length.
        assertEquals(names.length, activity.getResources().getStringArray(R.array.music_name_list).length);
        for (String name : names) {
            MusicPlayer player = new MusicPlayer(activity);
            player.prepare("music/" + name + "/music.m4a", true);
            player.start();
            // The player created for this track is the last one recorded, and it must have
            // started.
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
            // After playing, the track must exist with content under assets/music in the app's
            // files dir.
            assertTrue(new File(activity.getFilesDir(), "assets/music/" + name + "/music.m4a").length() > 0);
            // Released before the next track, so each iteration works with a fresh player.
            player.release();
        }
    }

    /** Puts a file of that name in the media store as audio of that length; returns its path. */
    private String addAudio(String name, long durationMs) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds its own name's bytes: non-empty, and different for each name.
            out.write(name.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        // SIZE is the file length, which equals the name's byte count.
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // DATE_ADDED is in seconds, hence the division of milliseconds by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        return file.getPath();
    }

    /** Waits for the background query (and a rescan's 3.5 s animation) until the list has count rows, laid out. */
    private static RecyclerView loaded(LocalAudioListActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // At most 500 rounds of 10 ms real sleep, letting the query thread run, plus 100 ms of
        // looper time; a 3.5 s animation needs 35 rounds.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
            SystemClock.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(count, list.getAdapter().getItemCount());
        // Once the count matches, a final idle lays out the rows so callers can read child views.
        shadowOf(getMainLooper()).idle();
        return list;
    }
}
