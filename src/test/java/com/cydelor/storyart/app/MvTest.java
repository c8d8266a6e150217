package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.mvengine.AnimationView;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.app.mv.MVFilterActivity;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.store.SubscribeActivity;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.resource.HostProperty;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.ItemCltDao;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;
import com.cydelor.storyart.video.SavingDialog;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.PhotoEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import instagram.story.collage.maker.R;
import server.ResourceServer;

/** The MV template jobs: open and play, photo, music, filter, export, collect, Collection. */
@RunWith(RobolectricTestRunner.class)
public class MvTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ResourceServer server;
    private ActivityController<MvEditorActivity> controller;

    @Before
    public void startServer() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field prefs = StoryPreferences.class.getDeclaredField("sharedPrefs");
        prefs.setAccessible(true);
        prefs.set(StoryPreferences.getInstance(), null);
        server = new ResourceServer(new File("../stubs/server/data"), 0);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // as Home and the gallery ask
        // MediaPlayer plays any source as a 1 s track. Frames come every 16 ms of looper time: a
        // free-running choreographer never lets a playing MV go idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("resource_host");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs posted main-thread work until done holds (10 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The served MV template 303 with the given tip type, as MvEditorLauncher hands it over. */
    private MvEditorActivity openEditor(int tipType) throws InterruptedException {
        CateBean bean = new CateBean();
        bean.setId(303);
        bean.setResourceType(12);
        bean.setDescription("{\"en\":\"Served MV\"}");
        bean.setBgColor("#FFFFFF");
        bean.setTipType(tipType);
        bean.setIconUrl(server.getHost() + "/icon/cover.jpg");
        bean.setPackageUrl(server.getHost() + "/package/mv/303.7z");
        return open(new Intent(app, MvEditorActivity.class).putExtra("key_mv_entry_info", bean));
    }

    /** Home's MV row (served list): its first "use" button opens the editor. */
    private MvEditorActivity openFromHome() throws InterruptedException {
        System.setProperty("resource_host", server.getHost());
        HostProperty.init(app);
        StoryPreferences.getInstance().enabledFlag = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        RecyclerView home = main.findViewById(R.id.out_recyclerview);
        View[] use = new View[1];
        await(() -> (use[0] = firstUseButton(home.getLayoutManager().findViewByPosition(1))) != null);
        Finger.tap(use[0]);
        idle(500);
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static View firstUseButton(View mvRow) {
        RecyclerView list = mvRow == null ? null : mvRow.findViewById(R.id.recycler_view);
        View item = list == null ? null : list.getLayoutManager().findViewByPosition(0);
        return item == null ? null : item.findViewById(R.id.mv_use_icon);
    }

    private MvEditorActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MvEditorActivity.class, intent).setup();
        MvEditorActivity editor = controller.get();
        await(() -> Boolean.TRUE.equals(vm(editor).getPreviewReady().getValue()));
        idle(600);
        return editor;
    }

    private static MvEditorViewModel vm(MvEditorActivity editor) {
        return ViewModelProviders.of(editor).get(MvEditorViewModel.class);
    }

    /** Hands the activity's result back to the editor as onActivityResult. */
    private static void returnResult(MvEditorActivity editor, Intent started, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle(1000);
    }

    /** The view at the given child indexes below root (the layouts' bound views carry no ids). */
    private static View child(View root, int... path) {
        for (int i : path) {
            root = ((ViewGroup) root).getChildAt(i);
        }
        return root;
    }

    private File photo() throws Exception {
        File file = new File(app.getFilesDir(), "photo.jpg");
        Bitmap bmp = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void templatePlaysTakesPhotoMusicFilterAndIsSaved() throws Exception {
        MvEditorActivity editor = openFromHome();
        AnimationView view = editor.binding.mvAnimview;
        assertTrue(view.isPlaying());
        assertEquals(2, view.getElements().size());

        // Replace the photo: its slot opens the gallery, a picked photo comes back.
        RecyclerView slots = editor.binding.photoAdjustView.findViewById(R.id.select_photo_rv_list);
        // Until then the slot shows the template's own photo.
        ImageView thumb = slots.getLayoutManager().findViewByPosition(0).findViewById(R.id.photo_item_normal_icon);
        await(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        Finger.tap(slots.getLayoutManager().findViewByPosition(0));
        Intent galleryIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryForMvActivity.class.getName(), galleryIntent.getComponent().getClassName());
        GalleryForMvActivity gallery = Robolectric.buildActivity(GalleryForMvActivity.class, galleryIntent).setup().get();
        PhotoInfo info = new PhotoInfo();
        info._data = photo().getPath();
        gallery.onPhotoEvent(new PhotoEvent(null, info));
        idle(100);
        Finger.tap(gallery.photoAdjustView.findViewById(R.id.select_photo_sure));
        returnResult(editor, galleryIntent, gallery);
        await(() -> view.getElements().get(0).valideTargetImage());

        // Crop it: the slot now offers crop; the cropped copy replaces the photo.
        Finger.tap(slots.getLayoutManager().findViewByPosition(0));
        idle(500);
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_crop));
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        MvCropActivity crop = Robolectric.buildActivity(MvCropActivity.class, cropIntent).setup().get();
        String uncropped = view.getElements().get(0).getLocalImageTargetPath();
        idle(500);
        Finger.tap(child(crop.findViewById(R.id.crop_buttons), 1));
        await(crop::isFinishing);
        returnResult(editor, cropIntent, crop);
        assertNotEquals(uncropped, view.getElements().get(0).getLocalImageTargetPath());

        // Change the music: open the list, pick the first bundled track, confirm.
        MvEditorViewModel vm = vm(editor);
        View panel = editor.binding.musicPanelMg;
        Finger.tap((View) panel.findViewById(R.id.iv_music_icon).getParent());
        RecyclerView tracks = panel.findViewById(R.id.rv_music_list);
        tracks.scrollToPosition(3);
        await(() -> tracks.getLayoutManager().findViewByPosition(3) != null);
        Finger.tap(tracks.getLayoutManager().findViewByPosition(3).findViewById(R.id.music_normal_icon));
        idle(500);
        Finger.tap(child(panel.findViewById(R.id.ll_music_layout), 0, 2));
        idle(1000);
        assertEquals("music/music1/music.m4a", vm.getMusicItem().mMusicPath);
        assertTrue(view.isPlaying());

        // Apply a filter to the photo: the filter screen returns it with the filter set.
        Finger.tap(editor.binding.filterIcon);
        Intent filterIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MVFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        MVFilterActivity filter = Robolectric.buildActivity(MVFilterActivity.class, filterIntent).setup().get();
        RecyclerView filters = filter.findViewById(R.id.mv_filter_list_view);
        await(() -> filters.getVisibility() == View.VISIBLE);
        // The LOMO group opened, then a photo tapped, twice: the photo's Origin folds the groups
        // each time, the second time too, with Origin already the selected name.
        RecyclerView photos = filter.findViewById(R.id.mv_filter_photo_layout);
        for (int i = 0; i < 2; i++) {
            await(() -> filters.getLayoutManager().findViewByPosition(1) != null);
            Finger.tap(filters.getLayoutManager().findViewByPosition(1).findViewById(R.id.filter_item_image_view));
            idle(500);
            Finger.tap(photos.getLayoutManager().findViewByPosition(0));
            idle(500);
        }
        TextView third = filters.getLayoutManager().findViewByPosition(2).findViewById(R.id.filter_item_text_view);
        assertEquals("Pixel", third.getText().toString());
        // The LOMO group (second row) opens; its first filter, Warm, is picked.
        for (int row = 1; row <= 2; row++) {
            int at = row;
            filters.scrollToPosition(at);
            await(() -> filters.getLayoutManager().findViewByPosition(at) != null);
            Finger.tap(filters.getLayoutManager().findViewByPosition(at).findViewById(R.id.filter_item_image_view));
        }
        idle(1000);
        // The second photo is in the strip without a swipe; tapped, it is the one selected.
        Finger.tap(photos.getLayoutManager().findViewByPosition(1));
        idle(500);
        assertFalse(photos.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_cover_rect).isShown());
        assertTrue(photos.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_cover_rect).isShown());
        Finger.tap(child(filter.findViewById(R.id.top_layout), 0, 3));
        await(filter::isFinishing);
        returnResult(editor, filterIntent, filter);
        assertTrue(view.getElements().get(0).valideEffectImage());

        // Export: save to album from the share sheet, behind the saving dialog, writes an MP4 to the
        // story folder and has it scanned. Robolectric's encoder hands each frame on as a sample.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        Finger.tap(editor.binding.saveIcon);
        idle(500);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.save_share_recyclerview);
        Finger.tap(items.getLayoutManager().findViewByPosition(0));
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving instanceof SavingDialog && saving.isShowing());
        await(() -> !saving.isShowing());
        idle(100);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getName().matches("story_\\d+\\.mp4") && saved.length() > 0);
        assertEquals("InstaStory", saved.getParentFile().getName());

        // Leaving the editor saves the project to My Stories.
        editor.onBackPressed();
        StoryCltDao stories = AppDataBase.Companion.getInstance(app).storyDao();
        await(() -> !stories.getAll().isEmpty());

        // My Stories opens it again (as MyStoryClickListener does) with the cropped, filtered photo.
        MyStoryEntity story = stories.getAll().get(0);
        String photo = view.getElements().get(0).getLocalImageTargetPath();
        MvEditorActivity again = open(new Intent(app, MvEditorActivity.class)
                .putExtra("json_path", story.getStoryDir()).putExtra("key_mv_entry_info", story.getMvEntryInfo()));
        assertTrue(again.binding.mvAnimview.isPlaying());
        assertEquals(photo, again.binding.mvAnimview.getElements().get(0).getLocalImageTargetPath());
    }

    /** A template whose config can't be read ends the loading with a message. */
    @Test
    public void brokenTemplateConfigEndsLoadingWithAMessage() throws Exception {
        File config = new File(app.getFilesDir(), "broken/config.json");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"layers\":".getBytes());
        }
        CateBean bean = new CateBean();
        bean.setId(304);
        bean.setResourceType(12);
        bean.setDescription("{\"en\":\"Broken MV\"}");
        MvEditorActivity editor = Robolectric.buildActivity(MvEditorActivity.class, new Intent(app, MvEditorActivity.class)
                .putExtra("json_path", config.getPath()).putExtra("key_mv_entry_info", bean)).setup().get();
        await(() -> ShadowToast.showedToast(app.getString(R.string.mv_load_failed)));
        assertFalse(editor.binding.ivNloading.isShown());
    }

    @Test
    public void collectedTemplateIsListedAndDeletedInDeleteMode() throws Exception {
        MvEditorActivity editor = openEditor(0);
        ItemCltDao collected = AppDataBase.getInstance(app).itemCltDao();
        // Collect, uncollect, collect again (clicks are throttled, hence the pauses).
        Finger.tap(editor.binding.collectIcon);
        assertTrue(editor.binding.collectIcon.isSelected());
        assertEquals(1, collected.getAll().size());
        idle(1000);
        Finger.tap(editor.binding.collectIcon);
        assertTrue(collected.getAll().isEmpty());
        idle(1000);
        Finger.tap(editor.binding.collectIcon);

        // Collection lists it; delete mode, select it, "Remove 1 item", confirm.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        idle(1000);
        RecyclerView list = collection.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View top = collection.findViewById(R.id.top_layout);
        View remove = child((View) top.getParent(), 1);
        Finger.tap(child(top, 2));
        await(remove::isShown); // the bound views follow on a later frame
        Finger.tap(list.getLayoutManager().findViewByPosition(0));
        await(remove::isClickable);
        Finger.tap(remove);
        idle(500);
        Finger.tap(collection.getSupportFragmentManager().findFragmentByTag("delete").getView().findViewById(R.id.tv_dialog_yes));
        idle(1000);
        assertTrue(collected.getAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void vipTemplateExportsOnlyForVip() throws Exception {
        MvEditorActivity editor = openEditor(1);
        assertEquals(0, editor.binding.saveIcon.getDrawable().getLevel());
        Finger.tap(editor.binding.saveIcon);
        idle(500);
        assertEquals(SubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        StoryPreferences.getInstance().setVipAds(true);
        // The preference is written on its own thread; the editor reads it on resume.
        await(() -> controller.pause().resume().get().binding.saveIcon.getDrawable().getLevel() == 1);
        Finger.tap(editor.binding.saveIcon);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
