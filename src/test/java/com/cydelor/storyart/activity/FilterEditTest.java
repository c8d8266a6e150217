/*
 * Before each test, starts FilterEditActivity on a 40×30 JPEG written to the cache directory, with
 * extras for filter strength, noise strength and the story-editor caller, and waits until the
 * activity reports needRestore. Tests then drive it with Finger taps and direct SeekBar changes.
 * They read results back from the activity's editor manager, its menus and the intents it starts.
 * waitFor flushes work the activity posts with delays by advancing the main looper and sleeping
 * real time in turn.
 */
package com.cydelor.storyart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.manager.EditorParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The photo editor opened on a JPEG, as the story editor opens it: photo shown, the filter strip,
 * each tab's parameter, the VIP filter gate on confirm, and the saved photo handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterEditTest {
    /**
     * Rebuilt for every test by openPhoto; tests read its package-visible fields directly.
     */
    private FilterEditActivity activity;

    @Before
    public void openPhoto() throws Exception {
        // A blank bitmap is enough, because the tests check its width of 40, not its pixels.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The noise extra 0.2 appears again both in the editor's parameters and in the intent
        // returned on confirm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterEditActivity.class)
                .putExtra("file_path", photo.getPath())
                .putExtra("photo_filter_strength", 80)
                .putExtra("extra_noise_strength", 0.2f)
                .putExtra("from_storyeditactivity", true);
        activity = Robolectric.buildActivity(FilterEditActivity.class, intent).setup().get();
        // Tests begin only once needRestore is true.
        waitFor(() -> activity.needRestore);
    }

    /** Runs main-looper work (and its delays) until the condition holds, for up to 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s cap; both looper time and real time advance, so work
        // finishing on other threads gets the chance to post back.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Fails with no message if the condition is still false after the cap.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensWithThePhotoShown() {
        // The bitmap held by the editor manager is the 40×30 photo written in openPhoto.
        assertEquals(40, activity.editorManager.getBitmap().getWidth());
        assertNotNull(activity.renderLayout.getRenderView().getDrawable());
        assertTrue(activity.findViewById(R.id.layout_filter).isSelected());
        // 0.2 is the intent's value, not a default.
        assertEquals(0.2f, activity.editorManager.getParameters().getNoiseStrength(), 0.001f);
    }

    @Test
    public void filterStripListsOriginOnceAndEachFilterShowsItsThumb() {
        RecyclerView strip = activity.findViewById(R.id.photo_filter_recyclerview);
        // Groups start collapsed: LOMO and Pixel each show as a single tile.
        assertEquals(Arrays.asList("Origin", "LOMO", "Pixel"), names(strip));
        // A group opens on a tap of its tile; each of its filters shows its own thumb.
        Finger.tap(strip.getLayoutManager().findViewByPosition(1).findViewById(R.id.filter_item_image_view));
        assertEquals(Arrays.asList("Origin", "LOMO", "Warm", "Cool", "Pixel"), names(strip));
        assertThumb(strip, 2);
        assertThumb(strip, 3);
        // Position 4 is Pixel, after LOMO's two filters; the tap closes LOMO and opens Pixel, so
        // Mosaic appears at position 3.
        Finger.tap(strip.getLayoutManager().findViewByPosition(4).findViewById(R.id.filter_item_image_view));
        assertEquals(Arrays.asList("Origin", "LOMO", "Pixel", "Mosaic"), names(strip));
        assertThumb(strip, 3);
    }

    private static List<String> names(RecyclerView strip) {
        // Idles first so the adapter's latest change is laid out; a position that is not laid out
        // gives a null row.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            View row = strip.getLayoutManager().findViewByPosition(i);
            names.add(((TextView) row.findViewById(R.id.filter_item_text_view)).getText().toString());
        }
        return names;
    }

    private static void assertThumb(RecyclerView strip, int position) {
        // The cast to BitmapDrawable fails the test if the tile holds another kind of drawable.
        ImageView tile = strip.getLayoutManager().findViewByPosition(position).findViewById(R.id.filter_item_image_view);
        assertNotNull(((BitmapDrawable) tile.getDrawable()).getBitmap());
    }

    @Test
    public void eachTabChangesItsParameter() {
        EditorParameters params = activity.editorManager.getParameters();
        ((SeekBar) activity.findViewById(R.id.video_filter_seekbar)).setProgress(50);
        assertEquals(0.5f, params.getFilter().getStrength(), 0.001f);

        Finger.tap(activity.findViewById(R.id.layout_blur));
        Finger.tap(activity.currentMenu.findViewById(R.id.tv_blur_radial));
        assertEquals(1, params.getBlur().getBlurType());

        Finger.tap(activity.findViewById(R.id.layout_adjust));
        ((SeekBar) activity.currentMenu.findViewById(R.id.strength_brightness_seekbar)).setProgress(75);
        assertEquals(1.0f, params.getBrightnessStrength(), 0.001f);

        Finger.tap(activity.findViewById(R.id.layout_noise));
        ((SeekBar) activity.currentMenu.findViewById(R.id.strength_seekbar)).setProgress(40);
        assertEquals(0.4f, params.getNoiseStrength(), 0.001f);

        Finger.tap(activity.findViewById(R.id.layout_vignette));
        ((SeekBar) activity.currentMenu.findViewById(R.id.strength_seekbar)).setProgress(60);
        assertEquals(0.6f, params.getVignetteStrength(), 0.001f);
    }

    @Test
    public void vipFilterConfirmGoesToSubscribe() throws Exception {
        // A filter folder on disk: a config naming its fragment shader, with type 1, which this
        // test relies on to lock the filter.
        File dir = Files.createTempDirectory("vipfilter").toFile();
        Files.write(new File(dir, "config.json").toPath(), "{\"fragment\": \"f.glsl\", \"type\": 1}".getBytes());
        Files.write(new File(dir, "f.glsl").toPath(), "void main() {}".getBytes());
        // Selected directly rather than through the strip, because this folder is not among the
        // bundled filters.
        activity.filterMenu.onFilterSelected(new Filter(activity, dir.getPath()));
        // Taps only once the locked confirm button is enabled, after the selection has taken
        // effect.
        waitFor(() -> activity.findViewById(R.id.filter_edit_locked_confirm_view).isEnabled());

        Finger.tap(activity.findViewById(R.id.filter_edit_locked_confirm_view));
        // Robolectric records started activities instead of launching them; the subscribe screen
        // is matched by its class name as a string.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cydelor.storyart.store.SubscribeActivity", next.getComponent().getClassName());
    }

    @Test
    public void confirmReturnsTheSavedPhoto() throws Exception {
        waitFor(() -> activity.findViewById(R.id.filter_edit_confirm_view).isEnabled());
        Finger.tap(activity.findViewById(R.id.filter_edit_confirm_view));
        // The save finishes asynchronously, and the activity finishing marks it done.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("filteredit_return", false));
        File saved = new File(next.getStringExtra("filter_bitmap_path"));
        // The saved copy goes directly under the app's files directory, named temp_ followed by
        // digits.
        assertEquals(activity.getFilesDir(), saved.getParentFile());
        assertTrue(saved.getName().matches("temp_\\d+\\.jpg") && saved.isFile());
        // The noise strength given when the editor opened is passed back to the story editor.
        assertEquals(0.2f, next.getFloatExtra("extra_noise_strength", 0), 0.001f);
    }
}
