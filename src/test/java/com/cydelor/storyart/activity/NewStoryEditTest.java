/*
 * Drives NewStoryEditActivity end to end. Each test opens it with the extras another screen would
 * send and taps controls through Finger. The screens it starts are played by reading the recorded
 * intent and feeding the result back through newIntent, since the editor is single-task. Photos
 * come from a real FilterEditActivity run, and videos from VideoEditActity with TestVideo's
 * shadow. Results are checked in the editor's views and config, the app database, broadcasts and
 * written files. The database and StoryPreferences outlive a test's application, so setup clears
 * the cached preferences and one test empties the story table.
 */
package com.cydelor.storyart.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.app.dynamictextlib.animations.model.AnimatedTextItem;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adapter.TextColorAdapter;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.staticmodel.ControlView;
import com.cydelor.storyart.staticmodel.MediaLayerType;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The template story editor as the app joins it: a bundled template opened as its preview opens
 * it, a slot filled through gallery and photo editor, text, collect, save and share, the draft
 * kept on back and reopened as My Stories opens it; a slot filled with a video through the video
 * editor, saved as an MP4; an animated template's text, music and preview; a locked template's save goes to Subscribe and the watermark stays unless VIP. Each
 * control is tapped where it lies on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStoryEditTest {
    /**
     * Robolectric's application for this test; permissions, broadcasts and started activities are
     * read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field f = StoryPreferences.class.getDeclaredField("sharedPrefs");
        // The field is private; setting it to null through reflection makes the singleton drop its
        // cached reference.
        f.setAccessible(true);
        f.set(StoryPreferences.getInstance(), null);
    }

    /** Runs main-looper work (and its delays) until the condition holds, for up to 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms cap the wait at 10 s of both looper time and real time; work on
        // other threads needs the real sleep to finish and post back.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // A whole second of looper time lets posted animations and delayed layout settle after
        // each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        Finger.tap(view);
        // Every tap through this helper gets that second on top of Finger's own 100 ms.
        idle();
    }

    private ActivityController<NewStoryEditActivity> open(Intent intent) {
        // Granted before setup, so permission checks made while the activity is created already
        // see them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs the activity through create, start, resume and visible, so views are laid out
        // and have sizes before the first tap.
        ActivityController<NewStoryEditActivity> controller =
                Robolectric.buildActivity(NewStoryEditActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The bundled Classic template (background image + one media slot), as PreviewActivity opens it. */
    private Intent template(int tipType) {
        // tipType is passed as tip_type: the locked-template test uses 1 and every other test uses
        // 0.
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

    /** The first view of the class in the tree below root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first in child order, so the first match found is the earliest child; isInstance
        // also matches subclasses.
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
        // A blank 60×80 JPEG is the picked photo.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Opened without the story-editor extras, as the gallery opens it; its confirm then
        // targets NewStoryEditActivity.
        FilterEditActivity filter = Robolectric.buildActivity(FilterEditActivity.class,
                new Intent(app, FilterEditActivity.class).putExtra("file_path", photo.getPath())).setup().get();
        await(() -> filter.findViewById(R.id.filter_edit_confirm_view).isEnabled());
        Finger.tap(filter.findViewById(R.id.filter_edit_confirm_view));
        await(filter::isFinishing);
        // The intent started by confirm is returned as it is, for the caller to hand to the editor
        // through newIntent.
        return shadowOf(filter).getNextStartedActivity();
    }

    @Test
    public void fillTextCollectSaveShareAndKeepDraft() throws Exception {
        ActivityController<NewStoryEditActivity> controller = open(template(0));
        NewStoryEditActivity editor = controller.get();
        List<StaticModelCellView> cells = editor.modelView.getModelCells();
        // Cell 1 is the slot the tests fill.
        assertEquals(2, cells.size());

        // Tap the empty slot: the gallery opens with the slot's size.
        StaticModelCellView slot = cells.get(1);
        tap(slot);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GallerySingleActivity.class.getName(), target(gallery));
        // The slot's size travels with the gallery intent, so the picked media can be fitted to
        // the slot.
        assertTrue(gallery.getIntExtra("element_width", 0) > 0);

        // The photo editor hands the photo back to the singleTask editor.
        Intent result = editPhoto();
        assertEquals(NewStoryEditActivity.class.getName(), target(result));
        // newIntent delivers the result to the running editor, as a singleTask activity receives
        // it, rather than creating a second one.
        controller.newIntent(result);
        idle();
        // The slot now points at the exact file the photo editor saved.
        assertEquals(result.getStringExtra("filter_bitmap_path"), slot.getStaticElement().getLocalImageTargetPath());
        assertFalse(editor.modelView.getCellsOrginStatus());

        // Add a text and type into it.
        tap(editor.findViewById(R.id.edit_text));
        // Found by type, because a new text is added as a view under mainLayoutExt without a fixed
        // id.
        TextDisplayView text = find(editor.mainLayoutExt, TextDisplayView.class);
        ((EditText) editor.findViewById(R.id.control_view_edittext)).setText("Hello");
        idle();
        assertEquals("Hello", text.getText());

        // Collect the template.
        tap(editor.findViewById(R.id.story_edit_collect));
        // Collecting stores the template under the same path the template intent carried.
        assertNotNull(AppDataBase.Companion.getInstance(app).getCateDao().findByPath("resource/92/config/1001/"));

        // Save: the share panel; "more" writes the JPEG and shares it.
        File saved = saveAndShare(editor);
        // Saved stories are named story_ plus digits; a non-zero length shows the JPEG was
        // actually written.
        assertTrue(saved.getName().matches("story_\\d+\\.jpg") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());
        // The newest broadcast is the media scan request for the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());

        // Back keeps the draft in My Stories; reopening it shows the photo again.
        editor.onBackPressed();
        List<MyStoryEntity> stories = AppDataBase.Companion.getInstance(app).storyDao().getAll();
        assertEquals(1, stories.size());
        File draft = new File(stories.get(0).path);
        // The draft is a folder holding template_config.json, the file a reopened story is loaded
        // from.
        assertTrue(new File(draft, "template_config.json").isFile());
        // These extras are how My Stories reopens a draft: the path of the config and the folder's
        // name.
        NewStoryEditActivity reopened = open(new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_mystory")
                .putExtra("json_path", new File(draft, "template_config.json").getPath())
                .putExtra("current_story_dir_name", draft.getName())).get();
        StaticModelCellView cell = reopened.modelView.getModelCells().get(1);
        assertNotNull(cell.getStaticElement().getLocalImageTargetPath());
        assertEquals("Hello", reopened.modelView.getInnerTextDisplayViews().get(0).getText());
    }

    /** Save, then "more": the story written and shared. */
    private File saveAndShare(NewStoryEditActivity editor) throws Exception {
        // getNextStartedActivity removes what it returns, so looping until null empties the queue,
        // and the chooser read below is the one this save starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what earlier steps started
        }
        tap(editor.findViewById(R.id.edit_save));
        // The save opens a dialog, and its share list is taken from Robolectric's latest dialog.
        RecyclerView share = ShadowDialog.getLatestDialog().findViewById(R.id.save_share_recyclerview);
        // Scrolling first makes sure row 5 is laid out; findViewByPosition gives null for rows not
        // on screen.
        share.scrollToPosition(5);
        idle();
        Finger.tap(share.getLayoutManager().findViewByPosition(5));
        // peek leaves the intent queued for the next line to take; writing the file may finish off
        // the main thread, hence the wait.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream extra is the saved file's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** Where a text lies in its view: the values of its matrix. */
    private static float[] place(TextDisplayView text) {
        float[] m = new float[9];
        // Index 5 of the nine values is the vertical translation, which the tests use to order
        // texts and to find them in the saved JPEG.
        text.getTextMatrix().getValues(m);
        return m;
    }

    /** Pixels of the colour (give or take JPEG's rounding) in the picture's rows [from, to). */
    private static int pixelsOf(int colour, Bitmap picture, int from, int to) {
        int count = 0;
        // Rows are clamped to the picture, so a band that runs past an edge counts only the rows
        // that exist.
        for (int y = Math.max(0, from); y < Math.min(to, picture.getHeight()); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 60) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved JPEG's pixels
    public void reopenedStoryShowsItsTextsWhereTheyWereAndSavesThem() throws Exception {
        ActivityController<NewStoryEditActivity> controller = open(template(0));
        NewStoryEditActivity editor = controller.get();
        tap(editor.modelView.getModelCells().get(1));
        assertEquals(GallerySingleActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));
        controller.newIntent(editPhoto());
        idle();

        // Two texts in the sixth swatch's colour, the first dragged down.
        int colour = Color.parseColor(TextColorAdapter.colors[5]);
        List<TextDisplayView> texts = new ArrayList<>();
        for (String word : new String[]{"One", "Two"}) {
            tap(editor.findViewById(R.id.edit_text));
            ((EditText) editor.findViewById(R.id.control_view_edittext)).setText(word);
            tap(editor.findViewById(R.id.text_color_btn));
            RecyclerView swatches = editor.findViewById(R.id.color_list);
            Finger.tap(swatches.getLayoutManager().findViewByPosition(5)); // in view without a swipe
            // The text just added is the last child of mainLayoutExt; it is taken before done
            // closes the panel.
            texts.add((TextDisplayView) editor.mainLayoutExt.getChildAt(editor.mainLayoutExt.getChildCount() - 1));
            tap(editor.findViewById(R.id.done_btn));
        }
        TextDisplayView first = texts.get(0);
        // The drag goes straight to the first text, not through the window, so no other view can
        // take it: DOWN, four MOVEs and UP, each 40 px lower, 200 px in all.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, first.getWidth() / 2f, first.getHeight() / 2f + i * 40, 0);
            first.dispatchTouchEvent(event);
            event.recycle();
        }
        float[][] places = {place(texts.get(0)), place(texts.get(1))};
        // After the drag, the first text's vertical translation is larger than the second's.
        assertTrue(places[0][5] > places[1][5]);
        saveAndShare(editor);

        // Back keeps the draft; reopened from My Stories, both texts show where they were.
        editor.onBackPressed();
        File draft = new File(AppDataBase.Companion.getInstance(app).storyDao().getAll().get(0).path);
        NewStoryEditActivity reopened = open(new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_mystory")
                .putExtra("json_path", new File(draft, "template_config.json").getPath())
                .putExtra("current_story_dir_name", draft.getName())).get();
        List<TextDisplayView> restored = reopened.modelView.getInnerTextDisplayViews();
        assertEquals(2, restored.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(texts.get(i).getText(), restored.get(i).getText());
            assertTrue(restored.get(i).isShown());
            // Each restored text has the same matrix as before, within half a pixel.
            assertArrayEquals(places[i], place(restored.get(i)), 0.5f);
        }

        // Saved again, the JPEG draws each text in its colour where it lies on the canvas.
        Bitmap jpeg = BitmapFactory.decodeFile(saveAndShare(reopened).getPath());
        // Converts view pixels to JPEG pixels, since the saved picture's width need not equal the
        // view's.
        float scale = jpeg.getWidth() * 1f / reopened.modelView.getWidth();
        for (TextDisplayView text : restored) {
            float top = place(text)[5];
            // A band 60 view pixels tall from each text's top must hold more than 300 pixels of
            // the colour, which shows each text is drawn where its matrix places it.
            assertTrue(pixelsOf(colour, jpeg, (int) (top * scale), (int) ((top + 60) * scale)) > 300);
        }
        // The database outlives the test: leave it empty, as the other tests expect.
        for (MyStoryEntity story : AppDataBase.Companion.getInstance(app).storyDao().getAll()) {
            // Stories are deleted by their folder path.
            AppDataBase.Companion.getInstance(app).storyDao().delete(story.getFolderPath());
        }
    }

    @Test
    @Config(shadows = TestVideo.class)
    public void videoSlotSavesAnMp4() throws Exception {
        // The source path comes from TestVideo, whose shadow is active for this test through
        // @Config.
        String source = TestVideo.describe(app);
        // Robolectric's encoder hands each NV12 frame the recorder stand-in feeds it on as a sample.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20, (in, out) -> out.put(in)));
        // Registers block counts for external storage, so StatFs queries there see plenty of free
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);

        ActivityController<NewStoryEditActivity> controller = open(template(0));
        NewStoryEditActivity editor = controller.get();
        StaticModelCellView slot = editor.modelView.getModelCells().get(1);
        tap(slot);
        Intent gallery = shadowOf(editor).getNextStartedActivity();

        // The gallery opens the video editor; its confirm hands the video back to the editor.
        VideoEditActity videoEdit = Robolectric.buildActivity(VideoEditActity.class, new Intent(app, VideoEditActity.class)
                .putExtra("element_width", gallery.getIntExtra("element_width", 0)).putExtra("element_height", gallery.getIntExtra("element_height", 0))
                .putExtra("video_load_return", true).putExtra("video_path", source)).setup().get();
        // Confirm is tapped only after the video editor's dialog has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Finger.tap(videoEdit.findViewById(R.id.video_edit_confirm_view));
        await(videoEdit::isFinishing);
        // The intent that confirm started goes back to the editor, just as the photo result does.
        controller.newIntent(shadowOf(videoEdit).getNextStartedActivity());
        idle();
        assertEquals(MediaLayerType.VIDEO, slot.getStaticElement().getMediaLayerType());

        // Save through "more": an MP4 in the story folder, scanned and shared.
        File saved = saveAndShare(editor);
        // With a video in the slot, the story saves as an MP4 instead of a JPEG.
        assertTrue(saved.getName().matches("story_\\d+\\.mp4") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast's data is the path of the saved MP4.
        assertEquals(saved.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
    }

    @Test
    public void animatedTemplateTakesTextAndMusicAndPreviews() throws Exception {
        ActivityController<NewStoryEditActivity> controller = open(new Intent(app, NewStoryEditActivity.class)
                .putExtra("from", "from_template")
                .putExtra("template", "resource/151/config/151/")
                .putExtra("is_dynamic_template", true));
        NewStoryEditActivity editor = controller.get();
        // This animated template has a single slot, at index 0.
        assertEquals(1, editor.modelView.getModelCells().size());

        // A photo for the slot: a tap opens the gallery, the photo editor hands the photo back.
        tap(editor.modelView.getModelCells().get(0));
        assertEquals(GallerySingleActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));
        Intent photo = editPhoto();
        controller.newIntent(photo);
        idle();
        // Its edit button, at the story's bottom-right corner just above the watermark, opens the photo editor.
        ControlView control = editor.modelView.getModelCells().get(0).getControlView();
        Finger.tap(control, control.getWidth() - 20, control.getHeight() - 20);
        assertEquals(FilterEditActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));

        // Add text opens the animated-text list, whose pick comes back to the singleTask editor.
        Finger.tap(editor.findViewById(R.id.edit_text));
        assertEquals(TextAniListActivity.class.getName(), target(shadowOf(editor).getNextStartedActivity()));
        // The extras carry the picked animation's JSON path and a default text size of 60.
        controller.newIntent(new Intent(app, NewStoryEditActivity.class).putExtra("extra_editpage_rettype", 3)
                .putExtra("extra_textani_filepath", "texts/new/T1.json").putExtra("extra_default_text_size", 60f));
        idle();
        assertNotNull(find(editor.mainLayoutExt, TextDisplayView.class));
        // T1 keeps its own colour, as added and while its text is typed.
        TextDisplayView t1 = find(editor.mainLayoutExt, TextDisplayView.class);
        // T1's colour comes from its own JSON, not from a swatch, and typing must not reset it.
        assertEquals(Color.parseColor("#FF3D7F"), t1.getColor());
        ((EditText) editor.findViewById(R.id.control_view_edittext)).setText("Hi");
        idle();
        assertEquals("Hi", t1.getText());
        assertEquals(Color.parseColor("#FF3D7F"), t1.getColor());
        // Typed words lie one after another on their line.
        ((EditText) editor.findViewById(R.id.control_view_edittext)).setText("Hi you");
        idle();
        DynamicTextAnimator animator = t1.getDynamicAnimatorManager();
        List<AnimatedTextItem> words = animator.getWordItems();
        // The second word's left edge equals the first's plus the width of "Hi " in the animator's
        // paint, within half a pixel, so the space is kept between words.
        assertEquals(words.get(0).getLeft() + animator.getTextPaint().measureText("Hi "), words.get(1).getLeft(), 0.5f);
        tap(editor.findViewById(R.id.done_btn)); // closes the text panel over the bottom bar

        // Music: open the panel, pick the first track (played as a 5 s track), confirm.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(editor.findViewById(R.id.iv_music_panel));
        RecyclerView music = editor.findViewById(R.id.rv_music_list);
        // Scrolled so that row 2 is laid out before findViewByPosition reads it.
        music.scrollToPosition(2);
        idle();
        tap(music.getLayoutManager().findViewByPosition(2).findViewById(R.id.music_normal_icon));
        // Closed without confirming and opened again, the panel starts on no music, which confirm keeps.
        tap(editor.findViewById(R.id.iv_music_close));
        tap(editor.findViewById(R.id.iv_music_panel));
        tap(editor.findViewById(R.id.iv_music_confirm));
        // No music is stored as MUSIC_NONE, not as null.
        assertEquals(MusicItem.MUSIC_NONE, editor.modelView.getStaticModelConfig().getMusicPath());
        tap(editor.findViewById(R.id.iv_music_panel));
        // The same list view is reused when the panel opens again, so it is scrolled again.
        music.scrollToPosition(2);
        idle();
        tap(music.getLayoutManager().findViewByPosition(2).findViewById(R.id.music_normal_icon));
        tap(editor.findViewById(R.id.iv_music_confirm));
        // Confirm after a pick stores a music path in the model config.
        assertNotNull(editor.modelView.getStaticModelConfig().getMusicPath());

        // Preview: the edited story plays in NewEditPreviewActivity; a tap closes it.
        Finger.tap(editor.findViewById(R.id.story_edit_preview));
        Intent previewIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewEditPreviewActivity.class.getName(), target(previewIntent));
        // The preview loops: frames come only as the clock moves, so idling ends.
        ShadowChoreographer.setPaused(true);
        NewEditPreviewActivity preview = Robolectric.buildActivity(NewEditPreviewActivity.class, previewIntent).setup().get();
        idle();
        assertTrue(preview.binding.dynamicModelView.isPlaying());
        // The photo is what the preview plays in the slot (Robolectric's canvas records what it draws).
        Bitmap shown = preview.binding.dynamicModelView.getDynamicConfigInfo().getBitmaps().get("image_0");
        // The bitmap's description names the file it was decoded from, so this compares it with
        // the path the photo editor returned.
        assertTrue(shadowOf(shown).getDescription().contains("Bitmap for file:" + photo.getStringExtra("filter_bitmap_path")));
        assertNotNull(find(preview.binding.dynamicModelView, TextDisplayView.class));
        tap(preview.binding.dynamicModelView);
        // A tap on the playing story finishes the preview.
        assertTrue(preview.isFinishing());
        // Without a story the preview closes at once, and is destroyed cleanly.
        assertTrue(Robolectric.buildActivity(NewEditPreviewActivity.class).setup().destroy().get().isFinishing());
    }

    @Test
    public void lockedTemplateSaveGoesToSubscribeAndWatermarkStaysUnlessVip() throws Exception {
        NewStoryEditActivity editor = open(template(1)).get();
        // No idle is needed here: the locked save starts Subscribe straight away, with no share
        // dialog.
        Finger.tap(editor.findViewById(R.id.edit_save));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cydelor.storyart.store.SubscribeActivity", target(next));

        // A tap on the watermark selects it and shows its close button.
        View watermark = editor.findViewById(R.id.story_watermark_editor_rl);
        tap(watermark);
        tap(editor.findViewById(R.id.watermark_close_iv));
        // Without VIP, the close button leaves the watermark visible.
        assertEquals(View.VISIBLE, watermark.getVisibility());
        StoryPreferences.getInstance().setVipAds(true);
        // Waits until the preference reads back true before tapping close again.
        await(StoryPreferences.getInstance()::isVipAds);
        tap(editor.findViewById(R.id.watermark_close_iv));
        // With VIP, the same tap hides the watermark entirely.
        assertEquals(View.GONE, watermark.getVisibility());
    }
}
