package com.cydelor.storyart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.common.toast.StreamCipher;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.core.CollageView;
import com.cydelor.storyart.dynamic.DynamicManager;
import com.cydelor.storyart.editor.element.BitmapElement;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;
import com.cydelor.storyart.store.SubscribeActivity;
import com.cydelor.storyart.video.SavingDialog;
import com.cydelor.storyart.video.VideoEditActity;
import com.cydelor.storyart.video.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The collage editor's jobs as the app joins them: a static template filled with photos, cell
 * gestures and icons, text, preview, save and share, back to My Stories and reopened; the free
 * collage; an animated template.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryEditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StoryEditActivity> controller;
    private StoryEditActivity activity;

    @Before
    public void device() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field prefs = StoryPreferences.class.getDeclaredField("sharedPrefs");
        prefs.setAccessible(true);
        prefs.set(StoryPreferences.getInstance(), null);
        ShadowChoreographer.setPaused(true); // frames only as the test moves the clock: previews and music loop
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's encoder hands each frame the recorder stand-in feeds it on as a sample.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * Puts a bundled template file under the resource folder, where downloads land; template.json
     * bit-inverted as the collage editor's packages come (the free collage's already is).
     */
    private static String install(String asset, String to, boolean invert) throws Exception {
        File file = new File(ResourcePaths.getRootPath() + to);
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("resource/" + asset);
             FileOutputStream out = new FileOutputStream(file)) {
            if (invert) {
                new StreamCipher().process(in, out);
            } else {
                FileUtils.copy(in, out);
            }
        }
        return file.getParent() + "/";
    }

    /** The bundled two-cell template. */
    private static String staticTemplate() throws Exception {
        return install("98/config/1002/template.json", "98/1002/template.json", true);
    }

    private static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(StoryEditActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The photo editor's result as FilterEditActivity hands it back (a copy it then deletes). */
    private void returnPhoto(String original, int color) throws Exception {
        String edited = photo("temp_" + color + ".jpg", color);
        controller.newIntent(new Intent(app, StoryEditActivity.class)
                .putExtra("filteredit_return", true).putExtra("filter_bitmap_path", edited)
                .putExtra("photo_filter_strength", 100).setData(Uri.fromFile(new File(original))));
        idle();
    }

    private void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        Finger.tap(view, x, y);
        idle();
    }

    private Intent next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private RectF rect(int cell) {
        return new RectF(activity.collageView.getCells()[cell].getDisplayRect());
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        Finger.tap(view);
        idle();
    }

    /** Robolectric draws no frames: runs a panel's slide (a view animation) to its end, as drawing does. */
    private static void slide(View panel) {
        Animation slide = panel.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        slide.getTransformation(now, new Transformation());
        slide.getTransformation(now + slide.getDuration(), new Transformation());
        panel.clearAnimation();
        idle();
    }

    /** Save, then a row of the save/share sheet (0 album ... 5 more). */
    private void saveTo(int row) {
        click(R.id.edit_save);
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.save_share_recyclerview);
        targets.scrollToPosition(row);
        idle();
        click(targets.getLayoutManager().findViewByPosition(row));
    }

    /** Two fingers on the cell, the second moving away from the first. */
    private void pinch(View view, RectF cell) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = cell.centerX() - 30 + 20 * i;
            at[i].y = cell.centerY();
        }
        touch(view, MotionEvent.ACTION_DOWN, at[0].x, at[0].y);
        for (int step = 0; step < 5; step++) {
            long now = SystemClock.uptimeMillis();
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            at[1].x += 15;
        }
        touch(view, MotionEvent.ACTION_UP, at[0].x, at[0].y);
        idle();
    }

    @Test
    public void staticTemplateFilledEditedSavedAndReopened() throws Exception {
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_template")
                .putExtra("template", staticTemplate()).putExtra("current_template_name", "Simple")
                .putExtra("current_template_id", "1002"));
        CollageView collage = activity.collageView;
        assertEquals(2, collage.getCells().length);

        // An empty cell opens the picker (a finger on it, through the window); the edited photo
        // comes back into that cell.
        for (int cell = 0; cell < 2; cell++) {
            tap(collage, rect(cell).centerX(), rect(cell).centerY());
            assertEquals(GallerySingleActivity.class.getName(), next().getComponent().getClassName());
            returnPhoto(photo("p" + cell + ".jpg", 0xFF2040C0), 0xFF102030 + cell);
            assertEquals(160, collage.getCells()[cell].getSourceBitmap().getHeight());
        }
        assertFalse(collage.getCellsOrginStatus());

        // Drag moves the photo in its cell, a pinch zooms it.
        float[] before = collage.getCells()[0].getBaseMatrixValues();
        RectF r0 = rect(0);
        touch(collage, MotionEvent.ACTION_DOWN, r0.centerX(), r0.centerY());
        touch(collage, MotionEvent.ACTION_MOVE, r0.centerX() + 20, r0.centerY() + 10);
        touch(collage, MotionEvent.ACTION_MOVE, r0.centerX() + 40, r0.centerY() + 20);
        touch(collage, MotionEvent.ACTION_UP, r0.centerX() + 40, r0.centerY() + 20);
        idle();
        assertNotEquals(before[2], collage.getCells()[0].getBaseMatrixValues()[2], 0.5f);
        pinch(collage, r0);
        assertTrue(collage.getCells()[0].getBaseMatrixValues()[0] > before[0] * 1.1f);

        // The corner icons of a cell in use: edit opens the photo editor, delete empties the cell.
        tap(collage, r0.right - 20, r0.bottom - 20);
        Intent edit = next();
        assertEquals(FilterEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("file_path").endsWith("p0.jpg"));
        RectF r1 = rect(1);
        tap(collage, r1.centerX(), r1.centerY()); // selects it
        tap(collage, r1.right - 20, r1.top + 20);
        assertTrue(collage.getCells()[1].getEditable());
        returnPhoto(photo("p1.jpg", 0xFF20C040), 0xFF405060);

        // Text sticker
        click(R.id.edit_text);
        assertEquals(1, activity.stickerView.getTextStickers().size());

        // Preview shows the composite.
        click(R.id.story_edit_preview);
        Intent preview = next();
        assertEquals(EditPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(StoryEditActivity.previewBitmap);
        // The watermark (on for a new user) lies over the pager, which keeps the screen.
        EditPreviewActivity shown = Robolectric.buildActivity(EditPreviewActivity.class, preview).setup().get();
        idle();
        await(() -> shown.findViewById(R.id.iv_background).isShown()); // the collage, once loaded
        assertTrue(shown.findViewById(R.id.editor_story_watermark_iv).isShown());
        assertEquals(shown.getWindow().getDecorView().getHeight(), shown.findViewById(R.id.story_edit_preview_viewpager).getHeight());

        // Save: the first save of the day offers the subscription; the JPEG is written.
        saveTo(5); // more
        File out = new File(Environment.getExternalStorageDirectory(), "DCIM/InstaStory");
        File[] saved = out.listFiles((d, name) -> name.startsWith("story_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("story_\\d+\\.jpg"));
        Intent chooser = next();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(SubscribeActivity.class.getName(), next().getComponent().getClassName());

        // Back stores the story in My Stories, from where it opens again.
        reopenFromMyStories();
        assertFalse(activity.collageView.getCellsOrginStatus());
        assertEquals(160, activity.collageView.getCells()[0].getSourceBitmap().getHeight());
        assertEquals(1, activity.stickerView.getTextStickers().size());
    }

    /**
     * Back: the story lands in My Stories (Room; its singleton outlives one test's app, so the
     * newest row is it) with its thumbnail, and opens from there as My Stories opens it.
     */
    private void reopenFromMyStories() {
        StoryCltDao dao = AppDataBase.factory.getInstance(app).storyDao();
        int before = dao.getAll().size();
        activity.onBackPressed();
        List<MyStoryEntity> stories = dao.getAll();
        assertEquals(before + 1, stories.size());
        File dir = new File(stories.get(0).path);
        assertTrue(new File(dir, "template_thumb.jpg").isFile());
        controller.destroy();
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_mystory")
                .putExtra("json_path", dir + "/template_config.json")
                .putExtra("current_story_dir_name", dir.getName()));
    }

    /** Waits (10 s at most) for work on other threads, running main-thread posts meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void freeCollageTakesPhotoStickersAndABackgroundColour() throws Exception {
        install("6/config/1007/bg.png", "6/1007/bg.png", false);
        String template = install("6/config/1007/template.json", "6/1007/template.json", false);
        StoryPreferences.getInstance().setVipAds(true);
        // As My Stories starts it
        open(new Intent(app, StoryEditActivity.class).putExtra("template", template)
                .putExtra("from", "from_template").putExtra("file_data", true)
                .putExtra("is_free_puzzle_template", true));

        click(R.id.show_stick_control);
        click(R.id.iv_stick_control_add_image);
        assertEquals(GallerySingleActivity.class.getName(), next().getComponent().getClassName());
        returnPhoto(photo("free.jpg", 0xFF2040C0), 0xFF2040C0);
        assertEquals(1, activity.stickerView.getBitmapStickers().size());
        File kept = new File(StoryPreferences.getStoryDir(), "freepuzzleimage");
        await(() -> kept.list() != null && kept.list().length == 1);
        // A sticker from the picker's first page
        click(R.id.iv_stick_control_add_stick);
        RecyclerView stickers = activity.findViewById(R.id.free_puzzle_stick_recyclerview);
        click(stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stick_image));
        assertEquals(2, activity.stickerView.getBitmapStickers().size());
        // A finger on the sticker drags it.
        StickWidget sticker = activity.stickerView.getBitmapStickers().get(1);
        float[] centre = {sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f};
        sticker.getMatrix().mapPoints(centre);
        float[] placed = sticker.getMatrixValues();
        Finger.drag(activity.stickerView, centre[0], centre[1], 60, 80);
        assertEquals(placed[2] + 60, sticker.getMatrixValues()[2], 1);
        assertEquals(placed[5] + 80, sticker.getMatrixValues()[5], 1);
        click(R.id.iv_free_puzzle_stick_hide);
        slide(activity.findViewById(R.id.panel_stick_selector)); // its end brings the add panel back

        // Background colour from the hue bar
        click(R.id.iv_stick_control_color_panel);
        click(R.id.color_picker_seekbar);
        click(R.id.color_picker_plate);
        int color = activity.storyEditPanel.getColor();
        assertNotEquals(0xFFFFFFFF, color);
        assertEquals(color, activity.collageView.getCells()[0].getSourceBitmap().getPixel(0, 0));
        activity.onBackPressed(); // closes the colour picker only
        slide(activity.findViewById(R.id.color_picker_layout)); // back to the add panel

        // The add panel's back arrow leaves it closed, and its '+' shows again.
        View addPanel = activity.findViewById(R.id.panel_stick_control);
        assertTrue(addPanel.isShown());
        click(R.id.iv_stick_control_edit_back);
        slide(addPanel);
        assertFalse(addPanel.isShown());
        assertTrue(activity.findViewById(R.id.show_stick_control).isShown());

        // A VIP saves without the subscription offer.
        saveTo(0); // album
        File out = new File(Environment.getExternalStorageDirectory(), "DCIM/InstaStory");
        assertEquals(1, out.listFiles((d, name) -> name.matches("story_\\d+\\.jpg")).length);
        Intent after = next();
        assertTrue(after == null || !after.getComponent().getClassName().endsWith("SubscribeActivity"));

        reopenFromMyStories();
        assertTrue(activity.isFreePuzzleTemplate());
        assertEquals(2, activity.stickerView.getBitmapStickers().size());
        assertEquals(color, activity.storyEditPanel.getColor());
    }

    /** A picture sticker drawn at half alpha lets half of what lies below show. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawn pixels
    public void pictureStickerDrawsWithItsAlpha() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapElement element = new BitmapElement(app, red);
        element.setAlpha(128);
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        element.draw(new Canvas(drawn));
        assertEquals(128, Color.alpha(drawn.getPixel(1, 1)), 1);
    }

    @Test
    public void animatedTemplatePreviewsAndExportsThroughDynamicManager() throws Exception {
        install("151/config/151/data.json", "151/151/data.json", false);
        install("151/config/151/images/img_0.png", "151/151/images/img_0.png", false);
        String template = install("151/config/151/template.json", "151/151/template.json", true);
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_template")
                .putExtra("template", template).putExtra("is_dynamic_template", true)
                .putExtra("current_template_name", "Motion").putExtra("current_template_id", "151"));
        CollageView collage = activity.collageView;
        tap(collage, rect(0).centerX(), rect(0).centerY());
        assertEquals(GallerySingleActivity.class.getName(), next().getComponent().getClassName());
        returnPhoto(photo("m.jpg", 0xFFC04020), 0xFFC04020);

        // Music (animated templates only): a bundled track picked in the panel and confirmed.
        click(R.id.iv_music_panel);
        View musicPanel = activity.findViewById(R.id.ll_music_layout);
        await(() -> musicPanel.getTranslationY() == 0); // it slides up
        RecyclerView tracks = activity.findViewById(R.id.rv_music_list);
        tracks.scrollToPosition(2);
        idle();
        click(tracks.getLayoutManager().findViewByPosition(2).findViewById(R.id.music_normal_icon));
        click(R.id.iv_music_confirm);
        assertEquals("music/music1/music.m4a", activity.storyEditPanel.getConfirmedMusic().mMusicPath);

        click(R.id.story_edit_preview);
        View model = activity.findViewById(R.id.dynamic_model_preview_view);
        assertEquals(View.VISIBLE, model.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, model.getVisibility());

        saveTo(0); // album
        // DynamicManager's export: its progress dialog, the frames on its own thread into an MP4,
        // then the first-save-of-the-day offer.
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving instanceof SavingDialog && saving.isShowing());
        await(() -> !saving.isShowing());
        File[] mp4 = new File(Environment.getExternalStorageDirectory(), "DCIM/InstaStory")
                .listFiles((d, name) -> name.matches("story_\\d+\\.mp4"));
        assertTrue(mp4.length == 1 && mp4[0].length() > 0);
        assertEquals(SubscribeActivity.class.getName(), next().getComponent().getClassName());

        reopenFromMyStories();
        assertEquals("music/music1/music.m4a", activity.storyEditPanel.getConfirmedMusic().mMusicPath);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos' pixels
    public void animatedTwoCellTemplateHandsBothPhotosToTheAnimation() throws Exception {
        // Two cells side by side, each photo an image layer of the animation.
        File dir = new File(ResourcePaths.getRootPath() + "152/152");
        dir.mkdirs();
        String cell = "{\"id\":\"%1$d\",\"type\":\"media\",\"imageId\":\"image_%1$d\",\"contentSize\":[270,960],\"constraints\":{\"left\":"
                + "{\"percentage\":%2$s},\"top\":{\"percentage\":0},\"width\":{\"percentage\":0.5},\"height\":{\"percentage\":1}}}";
        String cells = "{\"templateId\":\"152\",\"elements\":[" + String.format(cell, 0, "0") + "," + String.format(cell, 1, "0.5") + "]}";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "template.json"))) {
            new StreamCipher().process(new ByteArrayInputStream(cells.getBytes()), out);
        }
        String asset = "{\"id\":\"image_%1$d\",\"w\":270,\"h\":960,\"u\":\"images/\",\"p\":\"img_%1$d.png\"}";
        String layer = "{\"ty\":2,\"refId\":\"image_%1$d\",\"ip\":0,\"op\":30,\"st\":0,\"ks\":{\"p\":{\"k\":[%2$d,0]}}}";
        Files.write(new File(dir, "data.json").toPath(), ("{\"v\":\"5.5.2\",\"w\":540,\"h\":960,\"ip\":0,\"op\":30,\"fr\":30,\"assets\":["
                + String.format(asset, 0) + "," + String.format(asset, 1) + "],\"layers\":["
                + String.format(layer, 0, 0) + "," + String.format(layer, 1, 270) + "]}").getBytes());
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_template")
                .putExtra("template", dir + "/").putExtra("is_dynamic_template", true)
                .putExtra("current_template_name", "Motion").putExtra("current_template_id", "152"));
        CollageView collage = activity.collageView;
        assertEquals(2, collage.getCells().length);
        int[] colours = {0xFFC04020, 0xFF4020C0};
        for (int i = 0; i < 2; i++) {
            tap(collage, rect(i).centerX(), rect(i).centerY());
            assertEquals(GallerySingleActivity.class.getName(), next().getComponent().getClassName());
            returnPhoto(photo("a" + i + ".jpg", 0xFF2040C0), colours[i]);
        }

        // The preview plays both photos, one in each half.
        click(R.id.story_edit_preview);
        View model = activity.findViewById(R.id.dynamic_model_preview_view);
        Bitmap shot = Bitmap.createBitmap(model.getWidth(), model.getHeight(), Bitmap.Config.ARGB_8888);
        model.draw(new Canvas(shot));
        assertColour(colours[0], shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2));
        assertColour(colours[1], shot.getPixel(shot.getWidth() * 3 / 4, shot.getHeight() / 2));
        activity.onBackPressed();

        // A new photo in the last cell, then the export: its animation's image layers are both
        // photos as they are now.
        RectF r1 = rect(1);
        tap(collage, r1.right - 20, r1.bottom - 20); // its edit icon, just above the watermark
        assertEquals(FilterEditActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.old_story_watermark_editor_rl); // a tap on the watermark shows its close mark
        assertTrue(activity.findViewById(R.id.old_watermark_close_iv).isShown());
        returnPhoto(photo("a1.jpg", 0xFF2040C0), 0xFF20C040);
        saveTo(0); // album
        Dialog saving = ShadowDialog.getLatestDialog();
        await(() -> !saving.isShowing());
        Map<String, Bitmap> layers = DynamicManager.getInstance().getConfigInfo().getBitmaps();
        assertColour(colours[0], layers.get("image_0").getPixel(135, 480));
        assertColour(0xFF20C040, layers.get("image_1").getPixel(135, 480));
    }

    /** The pixel is the colour, give or take JPEG's rounding. */
    private static void assertColour(int colour, int pixel) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(pixel), colour >>> shift & 0xFF, pixel >>> shift & 0xFF, 4);
        }
    }

    @Test
    @Config(shadows = TestVideo.class)
    public void videoCellMutesAndSavesAnMp4() throws Exception {
        String source = TestVideo.describe(app);
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_template")
                .putExtra("template", staticTemplate()));
        CollageView collage = activity.collageView;
        RectF r0 = rect(0);
        tap(collage, r0.centerX(), r0.centerY());

        // The gallery opens the video editor on the picked video; its confirm comes back here.
        VideoEditActity edit = Robolectric.buildActivity(VideoEditActity.class, new Intent(app, VideoEditActity.class)
                .putExtras(next()).putExtra("video_load_return", true).putExtra("video_path", source)).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(edit.findViewById(R.id.video_edit_confirm_view));
        await(edit::isFinishing);
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(StoryEditActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        idle();
        VideoInfo info = collage.getCells()[0].getVideoInfo();
        assertNotNull(info);

        // With the clip in cell 1, a finger on the empty cell 2 still opens the picker.
        tap(collage, rect(1).centerX(), rect(1).centerY());
        assertEquals(GallerySingleActivity.class.getName(), next().getComponent().getClassName());

        // The mute icon (bottom left of the cell) silences the cell; a second tap gives it back.
        tap(collage, r0.centerX(), r0.centerY());
        tap(collage, r0.left + 20, r0.bottom - 20);
        assertTrue(info.isMute());
        assertEquals(0f, collage.getCells()[0].getVideoView().getVolume(), 0f);
        tap(collage, r0.left + 20, r0.bottom - 20);
        assertFalse(info.isMute());

        // Save through "more": an MP4 in DCIM/InstaStory, scanned and shared.
        saveTo(5);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File saved = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.getName().matches("story_\\d+\\.mp4") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(saved.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
        controller.destroy(); // leaving releases the cell's video from the VideoManager singleton
    }

    @Test
    public void lockedTemplateSavesOnlyAfterSubscribing() throws Exception {
        open(new Intent(app, StoryEditActivity.class).putExtra("from", "from_template")
                .putExtra("template", staticTemplate()).putExtra("tip_type", 1).putExtra("product_id", "p1"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.story_edit_preview).getVisibility());
        click(R.id.edit_save);
        assertEquals(SubscribeActivity.class.getName(), next().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
