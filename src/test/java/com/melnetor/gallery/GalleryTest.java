/*
 * Exercises the gallery picker, multi picker, image browser and crop screens against
 * FakeMediaStore, a provider registered under the media store authority, so every query the app
 * makes reads rows the test inserted. Each test adds image or video rows through addPhoto or
 * addVideo, which also write real files in a cache folder, opens a screen the way callers do or
 * builds it directly, waits with waitFor for background loading, then taps views and checks
 * started intents, grid counts, store rows or files. Every controller built is recorded so
 * tearDown can destroy it.
 */
package com.melnetor.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydelor.editor.crop.CropActivity;
import com.cydelor.gallery.R;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.activity.FilterEditActivity;
import com.cydelor.storyart.activity.GallerySingleActivity;
import com.cydelor.storyart.core.CameraItem;
import com.cydelor.storyart.video.VideoEditActity;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.imgbrowse.BrowseImgActivity;
import com.melnetor.gallery.util.ClickUtil;
import com.melnetor.gallery.version2.GalleryLayoutEx;
import com.melnetor.gallery.version2.GalleryMultiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery picker, multi picker, image browser and crop over a media store the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /** The media store's image and video tables: rows inserted by the test, queried and deleted by the app. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Parallel lists: rows.get(r) was inserted into tables.get(r); insert and delete always
         * change both together, so indexes stay matched.
         */
        final List<ContentValues> rows = new ArrayList<>();
        final List<Uri> tables = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the caller's columns, and a column a row lacks comes out
            // null; selection, arguments and sort are ignored, so rows arrive in insertion order
            // and every row of the table matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int r = 0; r < rows.size(); r++) {
                // Rows are matched by the exact table Uri, which keeps image and video rows apart.
                if (tables.get(r).equals(uri)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = rows.get(r).get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            tables.add(uri);
            // The number appended is the new row count, e.g. the first insert returns ".../1", the
            // same value add() puts in _ID.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** Deletes the rows whose _data is one of the args. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            // Walks backwards so removing row r does not shift the rows not yet visited; the
            // selection text is ignored and only the _data values in args decide.
            for (int r = rows.size() - 1; r >= 0; r--) {
                if (tables.get(r).equals(uri) && List.of(args).contains(rows.get(r).getAsString(MediaStore.MediaColumns.DATA))) {
                    rows.remove(r);
                    tables.remove(r);
                    count++;
                }
            }
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are accepted but change no row.
            return 0;
        }
    }

    private FakeMediaStore store;
    private File dir;
    /**
     * Every screen a test builds, destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Resolver calls to the media authority go to this provider instance, whose rows the tests
        // then read directly.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Granted up front so the screens' storage and camera permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A fresh cache subfolder for the test's media files; mkdirs is a no-op when it already
        // exists.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim");
        dir.mkdirs();
    }

    /** Destroys the screens, so that none stays on the event bus for the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Steps each screen through the lifecycle in order, so onDestroy runs.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pickerListsBucketsAndSwitchesBucket() throws Exception {
        // Camera gets a photo and a video, Shots one photo; dates 300, 200, 100 put a.png newest.
        addPhoto("a.png", 1, "Camera", 300);
        addPhoto("b.png", 2, "Shots", 200);
        addVideo("c.mp4", 1, "Camera", 100);
        GallerySingleActivity activity = openPicker(new Intent());
        // 4 cells for 3 media rows: the camera tile added by openPicker plus each item.
        RecyclerView grid = grid(activity, 4);
        TextView title = activity.findViewById(R.id.top_title);
        assertEquals(activity.getString(R.string.gallery_all_photos), title.getText().toString());

        Finger.tap(activity.findViewById(R.id.top_other_bucket));
        RecyclerView folders = (RecyclerView) ((ViewGroup) galleryLayout(activity).getView(GalleryLayoutEx.ROOT_FOLDER)).getChildAt(0);
        // 3 folders: the all-items bucket plus Camera and Shots.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 3);
        // Lets the folder list lay out its rows before they are walked.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < folders.getChildCount(); i++) {
            // The folder is found by its label, not its position, so the test does not depend on
            // folder order.
            if ("Shots".equals(((TextView) folders.getChildAt(i).findViewById(R.id.tv_foldername)).getText().toString())) {
                Finger.tap(folders.getChildAt(i));
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Shots", title.getText().toString());
        // b.png plus the camera tile, as in the 4-cell grid above.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Choosing a folder hides the folder list.
        assertEquals(View.GONE, galleryLayout(activity).getView(GalleryLayoutEx.ROOT_FOLDER).getVisibility());
    }

    @Test
    public void pickedPhotoOpensFilterEditWithTheExtras() throws Exception {
        String path = addPhoto("a.png", 1, "Camera", 300);
        Intent extras = new Intent().putExtra("element_default_filter", "warm").putExtra("photo_filter_strength", 60)
                .putExtra("from_storyeditactivity", true);
        GallerySingleActivity activity = openPicker(extras);
        // 2 cells: child 0 is the camera tile and child 1 the photo.
        RecyclerView grid = grid(activity, 2);

        Finger.tap(grid.getChildAt(1).findViewById(R.id.iv_photo));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("file_path"));
        assertEquals("warm", next.getStringExtra("element_default_filter"));
        assertEquals(60, next.getIntExtra("photo_filter_strength", 0));
        assertTrue(next.getBooleanExtra("from_storyeditactivity", false));
    }

    @Test
    public void tappedVideoOpensVideoEditOnceItsFrameLoads() throws Exception {
        String path = addVideo("c.mp4", 1, "Camera", 100);
        // A frame for the video's path lets its thumbnail load; the cell's PhotoInfo, kept in its
        // R.id.data tag, clears its loading flag then.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        GallerySingleActivity activity = openPicker(new Intent().putExtra("element_width", 500).putExtra("is_dynamic_template", true));
        RecyclerView grid = grid(activity, 2);
        View cell = grid.getChildAt(1);
        waitFor(() -> !((PhotoInfo) cell.findViewById(R.id.iv_photo).getTag(R.id.data)).isLoading());

        // Tapped only after loading ends, matching the test's name; the picker then starts the
        // editor and finishes.
        Finger.tap(cell.findViewById(R.id.iv_photo));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("video_path"));
        assertEquals(500, next.getIntExtra("element_width", 0));
        assertTrue(next.getBooleanExtra("is_dynamic_template", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraTileCapturesAPhotoForFilterEdit() throws Exception {
        addPhoto("a.png", 1, "Camera", 300);
        GallerySingleActivity activity = openPicker(new Intent());
        RecyclerView grid = grid(activity, 2);

        // The camera tile's id comes from the storyart R class, not the gallery R imported here.
        Finger.tap(grid.getChildAt(0).findViewById(com.cydelor.storyart.R.id.iv_camera));

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result intent is empty; the photo lives at the EXTRA_OUTPUT Uri, whose path must
        // reach the next screen as file_path.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(output.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("file_path"));
    }

    @Test
    public void multiPickStopsAtTheMaximumAndHandsThePicksOn() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Dates 300, 299, 298 make cell i hold i.png, newest first.
            addPhoto(i + ".png", 1, "Camera", 300 - i);
        }
        List<List<PhotoInfo>> handed = new ArrayList<>();
        Intent next = new Intent(Intent.ACTION_VIEW);
        // The listener records a copy of the picks and returns an intent, which the screen then
        // starts for a result.
        Activity multi = openMulti(Gallery.build(1).multiChoice().multiMaxNumber(2)
                .listen(picks -> {
                    handed.add(new ArrayList<>(picks));
                    return next;
                }));
        // 3 cells here, one per photo, with no camera tile.
        RecyclerView grid = grid(multi, 3);
        for (int i = 0; i < 3; i++) {
            Finger.tap(grid.getChildAt(i).findViewById(R.id.iv_photo));
        }
        // The third tap is refused at the maximum, so the count stays at 2.
        assertEquals("2", ((TextView) multi.findViewById(R.id.tv_select_num)).getText().toString());

        Finger.tap(multi.findViewById(R.id.two_btn_right));

        assertEquals(2, handed.get(0).size());
        assertEquals(next, shadowOf(multi).getNextStartedActivityForResult().intent);
    }

    @Test
    public void browserPagesAndDeletes() throws Exception {
        String first = addPhoto("a.png", 1, "Camera", 300);
        String second = addPhoto("b.png", 1, "Camera", 200);
        addPhoto("c.png", 1, "Camera", 100);
        // Waits until the shared server's all-items bucket holds all 3 photos before the browser
        // reads it.
        GalleryDataServer server = loadedServer(3);
        ActivityController<BrowseImgActivity> controller = Robolectric.buildActivity(BrowseImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowseImgActivity.class)
                        .putExtra(BrowseImgActivity.KEY_IMG_LIST, 1).putExtra("index", 0)).setup();
        controllers.add(controller);
        BrowseImgActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager_img);
        waitFor(() -> pager.getAdapter() != null);

        // Newest first (300, 200, 100) puts b.png at page 1, so the delete below removes second.
        pager.setCurrentItem(1);
        // a tap counted by an earlier test (the clock starts over for each) must not drop this one
        ClickUtil.isClickable(Long.MIN_VALUE);
        // Lets the page change settle before the delete tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Finger.tap(activity.findViewById(R.id.ibtn_delete));
        // Deleting asks first; the confirm button of the latest dialog goes ahead.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_confirm));
        // The file goes away off the main thread, so the test waits on the file itself.
        waitFor(() -> !new File(second).exists());

        // One delete drops 3 to 2 in the pager, the server's bucket and the fake store, and leaves
        // the other files in place.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, server.getBucket(1).innerItem.size());
        assertEquals(2, store.rows.size());
        assertTrue(new File(first).exists());
    }

    @Test
    public void cropReturnsTheCroppedFile() throws Exception {
        String path = addPhoto("a.png", 1, "Camera", 300);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(new File(path)))
                        .putExtra("compressFormat", "png")).setup();
        controllers.add(controller);
        CropActivity activity = controller.get();

        // The second child of the button row is tapped; the activity finishes once the cropped
        // file is written.
        Finger.tap(((ViewGroup) activity.findViewById(R.id.crop_buttons)).getChildAt(1));
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded: the 400x300 source comes back 300x300, its full height on
        // both sides.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("crop_bitmap_key"), options);
        assertEquals(300, options.outWidth);
        assertEquals(300, options.outHeight);
    }

    /** Rule: the all-items bucket leads with its own id, newest item first across folders. */
    @Test
    public void allItemsBucketHasItsIdAndTheNewestFirst() throws Exception {
        // The older item is a photo in Camera and the newer a video in Clips, so the all-items
        // bucket must merge folders and types and sort by date.
        addPhoto("old.png", 1, "Camera", 100);
        String newest = addVideo("new.mp4", 2, "Clips", 300);
        GalleryDataServer server = loadedServer(2);

        GalleryUtil.BucketInfo all = server.getDataBuckets().get(0);
        assertEquals(GalleryDataServer.ALL_PHOTO_BUCKET_ID, all.bucket_id);
        // The custom bucket is the very all-items bucket, not a copy with equal data.
        assertEquals(all, server.getCustomBucket());
        assertEquals(newest, all.innerItem.get(0)._data);
    }

    /** Rule: with an exact count, more picks are refused and confirm is enabled only at that count. */
    @Test
    public void multiPickWithAnExactCountConfirmsOnlyAtThatCount() throws Exception {
        for (int i = 0; i < 3; i++) {
            addPhoto(i + ".png", 1, "Camera", 300 - i);
        }
        // multiLimitNumber sets an exact count, unlike multiMaxNumber in the earlier test, which
        // checks no confirm state.
        Activity multi = openMulti(Gallery.build(1).multiChoice().multiLimitNumber(2));
        RecyclerView grid = grid(multi, 3);
        View confirm = multi.findViewById(R.id.two_btn_right);

        Finger.tap(grid.getChildAt(0).findViewById(R.id.iv_photo));
        // One pick of 2 leaves confirm disabled.
        assertFalse(confirm.isEnabled());
        Finger.tap(grid.getChildAt(1).findViewById(R.id.iv_photo));
        // The third tap comes after the count is reached and is refused, so the count stays at 2.
        Finger.tap(grid.getChildAt(2).findViewById(R.id.iv_photo));
        assertTrue(confirm.isEnabled());
        assertEquals("2", ((TextView) multi.findViewById(R.id.tv_select_num)).getText().toString());
    }

    /** Error path: with no media the grid shows the empty view and the folder list still opens. */
    @Test
    public void withNoMediaTheFolderListOpens() throws InterruptedException {
        // No rows are inserted, so the store answers every query with an empty cursor.
        GallerySingleActivity activity = openPicker(new Intent());
        // Waits on the title, since there is no grid count to wait for.
        waitFor(() -> activity.findViewById(R.id.top_title) != null
                && activity.getString(R.string.gallery_all_photos).equals(((TextView) activity.findViewById(R.id.top_title)).getText().toString()));

        Finger.tap(activity.findViewById(R.id.top_other_bucket));
        RecyclerView folders = (RecyclerView) ((ViewGroup) galleryLayout(activity).getView(GalleryLayoutEx.ROOT_FOLDER)).getChildAt(0);
        shadowOf(getMainLooper()).idle();

        // Only the all-items folder is listed, showing 0 items.
        assertEquals(1, folders.getChildCount());
        assertEquals("0", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_photonum)).getText().toString());
    }

    /** Opens the single picker the way the editors do: through Gallery with the camera tile and their intent. */
    private GallerySingleActivity openPicker(Intent extras) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Gallery starts the picker from caller; Robolectric only records started activities, so
        // the recorded intent is used to build the screen.
        Gallery.build(17).add(new CameraItem(caller, true))
                .addIntent(new Intent(caller, GallerySingleActivity.class).putExtras(extras))
                .exec(caller, GallerySingleActivity.class);
        ActivityController<GallerySingleActivity> controller = Robolectric.buildActivity(GallerySingleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        controllers.add(controller);
        return controller.get();
    }

    private Activity openMulti(Gallery<?> gallery) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // As in openPicker, the intent the builder starts is captured and set up as the multi
        // picker.
        gallery.exec(caller);
        ActivityController<GalleryMultiActivity> multi = Robolectric.buildActivity(GalleryMultiActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        controllers.add(multi);
        return multi.get();
    }

    private static GalleryLayoutEx galleryLayout(Activity activity) {
        // The gallery layout is the first child of the fm_gallerylayout container, and the grid is
        // its own first child.
        return (GalleryLayoutEx) ((ViewGroup) activity.findViewById(R.id.fm_gallerylayout)).getChildAt(0);
    }

    /** Waits for the media to load until the grid shows count cells, and lays them out. */
    private static RecyclerView grid(Activity activity, int count) throws InterruptedException {
        RecyclerView grid = (RecyclerView) galleryLayout(activity).getChildAt(0);
        // The count includes any camera tile; the idle afterwards lays the cells out so getChildAt
        // finds them.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        shadowOf(getMainLooper()).idle();
        return grid;
    }

    /** Refreshes the shared media server and waits until its all-items bucket holds count items. */
    private static GalleryDataServer loadedServer(int count) throws InterruptedException {
        // One instance shared by the app and every test, so refreshData makes it reload from this
        // test's store.
        GalleryDataServer server = GalleryDataServer.getInstance(RuntimeEnvironment.getApplication());
        server.refreshData();
        waitFor(() -> server.getCustomBucket() != null && server.getCustomBucket().innerItem.size() == count);
        return server;
    }

    /** Gives the worker threads real time (SystemClock.sleep only moves the fake clock) until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round gives 10 ms of real time and 100 ms of looper time; 500 rounds allow about 5
        // s of real time before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Writes a 400x300 PNG and puts it in the media store in that folder; returns its path. */
    private String addPhoto(String name, int bucketId, String bucketName, long dateAdded) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 400x300 PNG, so screens that decode it, such as the crop, get a picture of
            // known size.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, bucketId, bucketName, dateAdded);
    }

    private String addVideo(String name, int bucketId, String bucketName, long dateAdded) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The video file holds only its own name's bytes; its frames and metadata come from
            // shadow registrations, not from the file.
            out.write(name.getBytes());
        }
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, bucketId, bucketName, dateAdded);
    }

    private String add(Uri table, File file, int bucketId, String bucketName, long dateAdded) {
        ContentValues values = new ContentValues();
        // rows.size() + 1 before the insert, e.g. 3 for the third row, equals the number insert
        // appends to the returned Uri.
        values.put(MediaStore.MediaColumns._ID, store.rows.size() + 1);
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // Every row, photo or video, carries a 5000 ms duration.
        values.put(MediaStore.MediaColumns.DURATION, 5000);
        // A null Uri would mean the resolver found no provider for the table.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(table, values));
        return file.getPath();
    }
}
