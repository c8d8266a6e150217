package com.cydelor.storyart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.staticmodel.MediaLayerType;
import com.cydelor.storyart.staticmodel.StaticBackgroundView;
import com.cydelor.storyart.staticmodel.StaticModelCellView;
import com.cydelor.storyart.staticmodel.TextDisplayView;
import com.cydelor.storyart.video.VideoEditActity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The template story editor as the app joins it: a bundled template opened as its preview opens
 * it, a slot filled through gallery and photo editor, text, collect, save and share, the draft
 * kept on back and reopened as My Stories opens it; a slot filled with a video through the video
 * editor, saved as an MP4; an animated template's text, music and preview; a locked template's save goes to Subscribe and the watermark stays unless VIP. A tall
 * screen leaves the stacked panel's lists room for their rows.
 */
@Config(qualifiers = "h3000dp")
@RunWith(RobolectricTestRunner.class)
public class NewStoryEditTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field f = StoryPreferences.class.getDeclaredField("sharedPrefs");
        f.setAccessible(true);
        f.set(StoryPreferences.getInstance(), null);
    }

    /** Runs main-looper work (and its delays) until the condition holds, for up to 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ActivityController<NewStoryEditActivity> open(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<NewStoryEditActivity> controller =
                Robolectric.buildActivity(NewStoryEditActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The bundled Classic template (background image + one media slot), as PreviewActivity opens it. */
    private Intent template(int tipType) {
        return new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_template")
                .putExtra("template", "resource/92/config/1001/")
                .putExtra("original_image", "resource/92/template.jpg")
                .putExtra("file_data", true)
                .putExtra("tip_type", tipType);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Confirms a photo in FilterEditActivity opened as the gallery opens it; returns its result. */
    private Intent editPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FilterEditActivity filter = Robolectric.buildActivity(FilterEditActivity.class,
                new Intent(app, FilterEditActivity.class).putExtra("file_path", photo.getPath())).setup().get();
        await(() -> filter.findViewById(R.id.filter_edit_confirm_view).isEnabled());
        filter.findViewById(R.id.filter_edit_confirm_view).performClick();
        await(filter::isFinishing);
        return shadowOf(filter).getNextStartedActivity();
    }

    @Test
    public void fillTextCollectSaveShareAndKeepDraft() throws Exception {
        ActivityController<NewStoryEditActivity> controller = open(template(0));
        NewStoryEditActivity editor = controller.get();
        List<StaticModelCellView> cells = editor.modelView.getModelCells();
        assertEquals(2, cells.size());

        // Tap the empty slot: the gallery opens with the slot's size.
        StaticModelCellView slot = cells.get(1);
        Finger.tap(slot);
        idle();
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GallerySingleActivity.class.getName(), target(gallery));
        assertTrue(gallery.getIntExtra("element_width", 0) > 0);

        // The photo editor hands the photo back to the singleTask editor.
        Intent result = editPhoto();
        assertEquals(NewStoryEditActivity.class.getName(), target(result));
        controller.newIntent(result);
        idle();
        assertEquals(result.getStringExtra("filter_bitmap_path"), slot.getStaticElement().getLocalImageTargetPath());
        assertFalse(editor.modelView.getCellsOrginStatus());

        // Add a text and type into it.
        editor.findViewById(R.id.edit_text).performClick();
        idle();
        TextDisplayView text = find(editor.mainLayoutExt, TextDisplayView.class);
        ((EditText) editor.findViewById(R.id.control_view_edittext)).setText("Hello");
        idle();
        assertEquals("Hello", text.getText());

        // Collect the template.
        editor.findViewById(R.id.story_edit_collect).performClick();
        assertNotNull(AppDataBase.Companion.getInstance(app).getCateDao().findByPath("resource/92/config/1001/"));

        // Save: the share panel; "more" writes the JPEG and shares it.
        editor.findViewById(R.id.edit_save).performClick();
        idle();
        RecyclerView share = ShadowDialog.getLatestDialog().findViewById(R.id.save_share_recyclerview);
        share.scrollToPosition(5);
        idle();
        share.getLayoutManager().findViewByPosition(5).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.getName().matches("story_\\d+\\.jpg") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());

        // Back keeps the draft in My Stories; reopening it shows the photo again.
        editor.onBackPressed();
        List<MyStoryEntity> stories = AppDataBase.Companion.getInstance(app).storyDao().getAll();
        assertEquals(1, stories.size());
        File draft = new File(stories.get(0).path);
        assertTrue(new File(draft, "template_config.json").isFile());
        NewStoryEditActivity reopened = open(new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_mystory")
                .putExtra("json_path", new File(draft, "template_config.json").getPath())
                .putExtra("current_story_dir_name", draft.getName())).get();
        StaticModelCellView cell = reopened.modelView.getModelCells().get(1);
        assertNotNull(cell.getStaticElement().getLocalImageTargetPath());
        assertEquals("Hello", reopened.modelView.getInnerTextDisplayViews().get(0).getText());
    }

    @Test
    @Config(shadows = TestVideo.class)
    public void videoSlotSavesAnMp4() throws Exception {
        String source = TestVideo.describe(app);
        // Robolectric's encoder hands each NV12 frame the recorder stand-in feeds it on as a sample.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20, (in, out) -> out.put(in)));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);

        ActivityController<NewStoryEditActivity> controller = open(template(0));
        NewStoryEditActivity editor = controller.get();
        StaticModelCellView slot = editor.modelView.getModelCells().get(1);
        find(slot, StaticBackgroundView.class).performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivity();

        // The gallery opens the video editor; its confirm hands the video back to the editor.
        VideoEditActity videoEdit = Robolectric.buildActivity(VideoEditActity.class, new Intent(app, VideoEditActity.class)
                .putExtra("element_width", gallery.getIntExtra("element_width", 0)).putExtra("element_height", gallery.getIntExtra("element_height", 0))
                .putExtra("video_load_return", true).putExtra("video_path", source)).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        videoEdit.findViewById(R.id.video_edit_confirm_view).performClick();
        await(videoEdit::isFinishing);
        controller.newIntent(shadowOf(videoEdit).getNextStartedActivity());
        idle();
        assertEquals(MediaLayerType.VIDEO, slot.getStaticElement().getMediaLayerType());

        // Save through "more": an MP4 in the story folder, scanned and shared.
        editor.findViewById(R.id.edit_save).performClick();
        idle();
        RecyclerView share = ShadowDialog.getLatestDialog().findViewById(R.id.save_share_recyclerview);
        share.scrollToPosition(5);
        idle();
        share.getLayoutManager().findViewByPosition(5).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.getName().matches("story_\\d+\\.mp4") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(saved.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
    }

    @Test
    public void animatedTemplateTakesTextAndMusicAndPreviews() throws Exception {
        ActivityController<NewStoryEditActivity> controller = open(new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_template")
                .putExtra("template", "resource/151/config/151/")
                .putExtra("is_dynamic_template", true));
        NewStoryEditActivity editor = controller.get();
        assertEquals(1, editor.modelView.getModelCells().size());

        // A photo for the slot: a tap opens the gallery, the photo editor hands the photo back.
        Finger.tap(editor.modelView.getModelCells().get(0));
        idle();
        assertEquals(GallerySingleActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));
        Intent photo = editPhoto();
        controller.newIntent(photo);
        idle();

        // Add text opens the animated-text list, whose pick comes back to the singleTask editor.
        editor.findViewById(R.id.edit_text).performClick();
        assertEquals(TextAniListActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));
        controller.newIntent(new Intent(app, NewStoryEditActivity.class).putExtra("extra_editpage_rettype", 3)
                .putExtra("extra_textani_filepath", "texts/new/T1.json").putExtra("extra_default_text_size", 60f));
        idle();
        assertNotNull(find(editor.mainLayoutExt, TextDisplayView.class));

        // Music: open the panel, pick the first track, confirm.
        editor.findViewById(R.id.iv_music_panel).performClick();
        idle();
        RecyclerView music = editor.findViewById(R.id.rv_music_list);
        music.scrollToPosition(2);
        idle();
        music.getLayoutManager().findViewByPosition(2).performClick();
        editor.findViewById(R.id.iv_music_confirm).performClick();
        idle();
        assertNotNull(editor.modelView.getStaticModelConfig().getMusicPath());

        // Preview: the edited story plays in NewEditPreviewActivity; a tap closes it.
        editor.findViewById(R.id.story_edit_preview).performClick();
        Intent previewIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewEditPreviewActivity.class.getName(), target(previewIntent));
        // The preview loops: frames come only as the clock moves, so idling ends.
        ShadowChoreographer.setPaused(true);
        NewEditPreviewActivity preview = Robolectric.buildActivity(NewEditPreviewActivity.class, previewIntent).setup().get();
        idle();
        assertTrue(preview.binding.dynamicModelView.isPlaying());
        // The photo is what the preview plays in the slot (Robolectric's canvas records what it draws).
        Bitmap shown = preview.binding.dynamicModelView.getDynamicConfigInfo().getBitmaps().get("image_0");
        assertTrue(shadowOf(shown).getDescription().contains("Bitmap for file:" + photo.getStringExtra("filter_bitmap_path")));
        assertNotNull(find(preview.binding.dynamicModelView, TextDisplayView.class));
        preview.binding.dynamicModelView.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void lockedTemplateSaveGoesToSubscribeAndWatermarkStaysUnlessVip() throws Exception {
        NewStoryEditActivity editor = open(template(1)).get();
        editor.findViewById(R.id.edit_save).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cydelor.storyart.store.SubscribeActivity", target(next));

        View watermark = editor.findViewById(R.id.story_watermark_editor_rl);
        editor.findViewById(R.id.watermark_close_iv).performClick();
        assertEquals(View.VISIBLE, watermark.getVisibility());
        StoryPreferences.getInstance().setVipAds(true);
        await(StoryPreferences.getInstance()::isVipAds);
        editor.findViewById(R.id.watermark_close_iv).performClick();
        assertEquals(View.GONE, watermark.getVisibility());
    }
}
