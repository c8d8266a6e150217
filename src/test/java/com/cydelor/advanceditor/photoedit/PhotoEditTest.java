/*
 * Each test opens PhotoEditHostActivity on the photo saved in setUp, passing one mode from ALL. It
 * drives the screen with Finger taps, synthetic drags and list clicks, and calls idle after each
 * step so the main looper runs the posted work. act performs the main action of each mode. The
 * confirm and cancel tests then read the result code and the saved path from Robolectric's
 * activity shadow and compare bitmaps with sameAs. The InlineGlSurface shadow makes every
 * GLSurfaceView run its renderer on the calling thread, so GL-backed panels draw during the test.
 * Static helpers find views by type, pick the clickable part of a list item and read the sticker
 * manager by reflection.
 */
package com.cydelor.advanceditor.photoedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickManager;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickWidget;
import com.cydelor.advanceditor.photoedit.font.FontAdapter;
import com.cydelor.advanceditor.photoedit.font.FontFactory;
import com.cydelor.advanceditor.photoedit.filter.FilterDataListener;
import com.cydelor.advanceditor.photoedit.filter.FilterEditListView;
import com.cydelor.advanceditor.photoedit.filter.FilterEditRecyclerAdapter;
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiView;
import com.cydelor.advanceditor.photoedit.particlelist.ParticleInfoFactory;
import com.cydelor.advanceditor.photoedit.rotate.RotateImageView;
import com.cydelor.advanceditor.photoedit.stamp.StampDisplayView;
import com.cydelor.advanceditor.photoedit.stamp.StampListAdapter;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampPresenter;
import com.cydelor.common.ui.editor.BitmapTextItem;
import com.cydelor.storyart.Finger;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.stamp.cache.StampPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo edit panels in their example host (PhotoEditHostActivity), one loop over the modes per
 * job: open on a photo, edit and confirm, cancel; and paid resources locked for a non-VIP user.
 * Filter, Particle and Blur take their result from a GL frame: GL calls are Robolectric's no-ops,
 * so those results are blank read-backs. Controls are tapped where they lie on a phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoEditTest.InlineGlSurface.class)
public class PhotoEditTest {
    /**
     * The mode ids sent as the "mode" extra; act has one case for each of these ten values and
     * fails on any other.
     */
    static final int[] ALL = {4, 2, 21, 22, 23, 16, 5, 20, 41, 42};
    /**
     * The 600x400 bitmap drawn in setUp, used as the reference for every sameAs check.
     */
    Bitmap photo;
    /**
     * The absolute path of photo.png, sent to each host as the "path" extra.
     */
    String path;

    @Before
    public void setUp() throws Exception {
        // EditConfig is a process singleton; each test's application needs a fresh one.
        Field instance = EditConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so get and set take null as the target; clearing it makes the next
        // getter build the singleton for this test's application.
        instance.set(null, null);
        photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(40, 120, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 200, 60));
        canvas.drawCircle(300, 200, 120, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes to the same pixels as photo, and the panel's
            // bitmap can be compared with sameAs.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getAbsolutePath();
    }

    @Test
    public void eachModeOpensOnThePhoto() {
        for (int mode : ALL) {
            // Each mode gets its own activity, so state from one mode's run does not reach the
            // next.
            PhotoEditHostActivity host = open(mode);
            assertFalse("mode " + mode, host.isFinishing());
            assertTrue("mode " + mode, host.panel.isShown());
            // The engine must start from the exact pixels of the saved photo.
            assertTrue("mode " + mode, photo.sameAs(host.panel.getEngine().getBitmap()));
        }
    }

    @Test
    public void mainActionThenConfirmHandsTheEditedPhotoToThePage() throws Exception {
        for (int mode : ALL) {
            PhotoEditHostActivity host = open(mode);
            act(host, mode);
            // idle after the tap lets the save work posted by confirm finish before the result is
            // read.
            Finger.tap(host.findViewById(R.id.editor_button_confirm));
            idle();
            assertEquals("mode " + mode, Activity.RESULT_OK, shadowOf(host).getResultCode());
            // The saved file's path comes back under the "path" extra of the result intent.
            Bitmap result = decode(shadowOf(host).getResultIntent().getStringExtra("path"));
            assertNotNull("mode " + mode, result);
            // The result must differ from the original, so every action in act has to change the
            // pixels.
            assertFalse("mode " + mode, photo.sameAs(result));
            // The saved file and the page's edit bitmap must hold the same pixels.
            assertTrue("mode " + mode, result.sameAs(host.page.getEditBitmap().getBitmap()));
        }
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        for (int mode : ALL) {
            PhotoEditHostActivity host = open(mode);
            act(host, mode);
            Finger.tap(host.findViewById(R.id.editor_button_cancel));
            idle();
            assertTrue("mode " + mode, host.isFinishing());
            assertEquals("mode " + mode, Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
            // Even after act changed the panel, cancel leaves the page's edit bitmap equal to the
            // original photo.
            assertTrue("mode " + mode, photo.sameAs(host.page.getEditBitmap().getBitmap()));
        }
    }

    /** The filter tapped in the list is the one the GL filter view draws the photo with. */
    @Test
    public void filterPanelDrawsThePhotoWithTheTappedFilter() throws Exception {
        PhotoEditHostActivity host = open(4);
        act(host, 4);
        FilterEditRecyclerAdapter adapter = (FilterEditRecyclerAdapter) filterList(host).getAdapter();
        assertNotNull(adapter.getFilterAt(2));
        // Position 2 is the item act tapped for mode 4, and the RenderSurface found in the panel
        // must hold that same filter.
        assertEquals(adapter.getFilterAt(2), find(host.panel, RenderSurface.class).getFilter());
    }

    /** A text stamp's picture background is scaled again when its text grows. */
    @Test
    public void bitmapTextBackgroundFollowsTheTextSize() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapTextItem item = new BitmapTextItem(RuntimeEnvironment.getApplication(), "Hi", red);
        // The first render is at the size of "Hi"; the text then grows before the second render.
        item.renderBitmap();
        item.setText("Hi there");
        Bitmap grown = item.renderBitmap();
        // The bottom-right pixel of the larger bitmap is still red, so the picture background was
        // scaled to the new size and not left at the old one.
        assertEquals(Color.RED, grown.getPixel(grown.getWidth() - 1, grown.getHeight() - 1));
    }

    /**
     * A used resource of a bought-type pack (share type 2) of Stamp, Font, Graffiti, Filter and
     * Particle is not saved until the user is VIP.
     */
    @Test
    public void lockedResourceStaysLockedForNonVip() throws Exception {
        // Font writes with the first font of its list, Particle draws the first particle.
        int[][] locked = {{2, 7}, {21, 12}, {22, 14}, {4, 4}, {23, 17}};
        // item[0] is the mode; item[1] is the category number passed to saveOrder, the same number
        // shop uses for that mode's list elsewhere in this class.
        for (int[] item : locked) {
            int mode = item[0];
            PhotoEditHostActivity host = open(mode);
            setVip(host, false);
            act(host, mode);
            // Mode 2 uses the "emojis" pack that act adds, mode 22 uses "red", modes 21 and 23 use
            // the first list entry, and mode 4 uses the resource name of the filter the
            // RenderSurface draws with.
            String name = mode == 2 ? "emojis" : mode == 22 ? "red"
                    : mode == 21 ? FontFactory.createFontList(host).get(0).getName()
                    : mode == 23 ? ParticleInfoFactory.loadParticleList(host).get(0).getName()
                    : EffectInitializer.getResourceName(find(host.panel, RenderSurface.class).getFilter());
            // Records the used resource under share type 2 before confirm, so confirm finds a
            // locked resource.
            ResourceOrderUtils.saveOrder(2, item[1], name);
            Finger.tap(host.findViewById(R.id.editor_button_confirm));
            idle();
            // The host stays open and the page keeps the original photo, so the save was refused.
            assertFalse("mode " + mode, host.isFinishing());
            assertTrue("mode " + mode, photo.sameAs(host.page.getEditBitmap().getBitmap()));

            // VIP is switched on for the same host, and the second confirm must then finish with
            // RESULT_OK.
            setVip(host, true);
            Finger.tap(host.findViewById(R.id.editor_button_confirm));
            idle();
            assertEquals("mode " + mode, Activity.RESULT_OK, shadowOf(host).getResultCode());
        }
    }

    /**
     * The shop's recommended lists come on the loader's thread: the filter, graffiti and particle
     * lists change only when the main thread runs, and a second filter list keeps the selection.
     */
    @Test
    public void shopListsJoinOnTheMainThreadAndKeepTheSelectedFilter() throws Exception {
        // Each row holds the mode, the list's view id (0 for the filter list, which filterList
        // finds instead) and the shop category.
        int[][] lists = {{22, R.id.graffiti_recyclerview, 14}, {23, R.id.particle_recyclerview, 17}, {4, 0, 4}};
        for (int[] item : lists) {
            PhotoEditHostActivity host = open(item[0]);
            RecyclerView list = item[0] == 4 ? filterList(host) : host.findViewById(item[1]);
            FilterDataListener adapter = (FilterDataListener) list.getAdapter();
            int count = list.getAdapter().getItemCount();
            // addShopResources runs on a separate thread that is joined; the count is unchanged
            // right after, and grows by the one package from shop only after idle runs the main
            // looper.
            Thread loader = new Thread(() -> adapter.addShopResources(shop(item[2], "s1"), item[2]));
            loader.start();
            loader.join();
            assertEquals("mode " + item[0], count, list.getAdapter().getItemCount());
            idle();
            assertEquals("mode " + item[0], count + 1, list.getAdapter().getItemCount());
        }
        // A fresh mode-4 host; here addResources is called directly on the test thread.
        FilterEditRecyclerAdapter filters = (FilterEditRecyclerAdapter) filterList(open(4)).getAdapter();
        filters.addResources(shop(4, "s1"), 4);
        int selected = filters.getCurrentFilterIndex();
        filters.addResources(shop(4, "s2"), 4);
        // Adding a second package "s2" must leave the selected filter index where it was after
        // "s1".
        assertEquals(selected, filters.getCurrentFilterIndex());
    }

    /** An online font tapped without the network is downloaded when tapped again with it. */
    @Test
    public void onlineFontTappedOfflineDownloadsOnTheNextTap() throws Exception {
        PhotoEditHostActivity host = open(21);
        FontAdapter fonts = (FontAdapter) ((RecyclerView) host.findViewById(R.id.editor_text_recyclerview)).getAdapter();
        // The one "online" package is added at the end of the list, so it sits at position
        // getItemCount() - 1.
        fonts.addShopResources(shop(12, "online"), 12);
        List<String> downloads = new ArrayList<>();
        // The original manager is kept; the proxy records the event name of each download call and
        // passes every call on to it.
        ResourceManager manager = fonts.getResourceCallback();
        fonts.setResourceCallback((ResourceManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResourceManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("download")) {
                        downloads.add(((ResourceInfo) args[0]).getEventname());
                    }
                    // Each call is forwarded to the original manager, and its return value is
                    // given back unchanged.
                    return method.invoke(manager, args);
                }));
        ConnectivityManager network = host.getSystemService(ConnectivityManager.class);
        NetworkInfo active = network.getActiveNetworkInfo();
        // With no active network the first tap must not start a download.
        shadowOf(network).setActiveNetworkInfo(null);
        clickItem(host, R.id.editor_text_recyclerview, fonts.getItemCount() - 1);
        assertTrue(downloads.isEmpty());
        // Once the saved network info is back, the same tap must download the package once.
        shadowOf(network).setActiveNetworkInfo(active);
        clickItem(host, R.id.editor_text_recyclerview, fonts.getItemCount() - 1);
        assertEquals(Collections.singletonList("online"), downloads);
    }

    /** One shop package of the category, as the shop's recommended list gives it. */
    static List<ResourceInfo> shop(int category, String name) {
        // The last constructor argument is the category; the other four are fixed for every
        // package.
        ResourceInfo info = new ResourceInfo(1, 1, 0, 1, category);
        info.setEventname(name);
        // The title is a JSON map keyed by language, whose English entry is the package name.
        info.title = "{\"en\":\"" + name + "\"}";
        info.setThumburl("http://127.0.0.1/" + name + ".png");
        return Collections.singletonList(info);
    }

    static void setVip(Activity host, boolean vip) {
        // commit writes before it returns, so the flag is in place for the next tap.
        host.getSharedPreferences(EditConfig.CONFIG_PREF_FILE, 0).edit()
                .putBoolean(EditConfig.SP_KEY_VIP_ADS, vip).commit();
    }

    PhotoEditHostActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditHostActivity.class)
                .putExtra("path", path).putExtra("mode", mode);
        // setup() runs the activity through create, start, resume and visible; idle then runs what
        // those steps posted.
        PhotoEditHostActivity host = Robolectric.buildActivity(PhotoEditHostActivity.class, intent).setup().get();
        idle();
        return host;
    }

    /** The panel's main action, as the user does it. */
    void act(PhotoEditHostActivity host, int mode) throws Exception {
        switch (mode) {
            case 4:
                // Scrolling and idling lay out the item at position 2, so
                // findViewHolderForAdapterPosition finds a holder for it instead of null.
                RecyclerView filters = filterList(host);
                filters.scrollToPosition(2);
                idle();
                Finger.tap(clickable(filters.findViewHolderForAdapterPosition(2).itemView));
                break;
            case 23:
                // The drag crosses the GL view from 20% to 80% of its width; InlineGlSurface makes
                // the renderer run during the drag.
                drag(find(host.panel, GLSurfaceView.class), 0.2f, 0.8f);
                break;
            case 42:
                Finger.tap(host.findViewById(R.id.tv_blur_radial));
                break;
            case 5:
                Finger.tap(host.findViewById(R.id.btn_crop_1_1));
                break;
            case 20:
                Finger.tap(host.findViewById(R.id.btn_rotate_right));
                RotateImageView rotateView = find(host.panel, RotateImageView.class);
                // Worked case: at most 100 waits of 10 ms, about one second, and the loop stops
                // early once the turn has ended.
                for (int i = 0; i < 100 && rotateView.isAnimating(); i++) {
                    Thread.sleep(10); // the turn animates on its own thread, in real time
                }
                break;
            case 41:
                // The seek bar is dragged from 10% to 90% of its width.
                drag(host.panel.filterSeekBar, 0.1f, 0.9f);
                break;
            case 16:
                // Clicks the second item of the frame list.
                clickItem(host, R.id.frame_recyclerview, 1);
                break;
            case 22:
                // The canvas spans the screen width (the editor height that the panel before left
                // is the photo area); a size tap reaches its button and draws nothing on the photo.
                GraffitiView graffiti = find(host.panel, GraffitiView.class);
                assertEquals(host.panel.getWidth(), graffiti.getWidth());
                Finger.tap(host.findViewById(R.id.paint_size_3));
                assertTrue(host.findViewById(R.id.paint_size_3).isSelected());
                // Right after the size tap there is no stroke to undo, so the tap itself drew
                // nothing.
                assertFalse(graffiti.canUndo());
                drag(graffiti, 0.2f, 0.8f);
                break;
            case 2:
                // Opens the "emojis" pack and adds its first stamp.
                addStamp(host, "emojis");
                // Two fingers spread on the stamp: it grows and stays on the photo.
                StickWidget stamp = topStick(host);
                RectF small = shown(stamp);
                Finger.pinch(find(host.panel, StampDisplayView.class), small.centerX(), small.centerY(), 20, 60);
                RectF large = shown(stamp);
                // The stamp must grow, but stay narrower than four panel widths.
                assertTrue(small + " to " + large, large.width() > small.width() && large.width() < host.panel.getWidth() * 4);
                break;
            case 21:
                EditText input = host.findViewById(R.id.edt_font_edit_input);
                Finger.tap(input);
                input.setText("Hello");
                // The text is typed into the input, then submitted with the submit icon.
                Finger.tap(host.findViewById(R.id.iv_font_edit_submit));
                // The text shows larger than its corner handles.
                RectF shown = shown(topStick(host));
                // The decoded height of the copy icon is taken as the height of a corner handle.
                int handle = BitmapFactory.decodeResource(host.getResources(), R.drawable.adedit_icon_copy).getHeight();
                assertTrue(shown.height() + " px under " + handle + " px handles", shown.height() > handle);
                break;
            default:
                // A mode without a case here is an error in the test itself, not in the app.
                throw new AssertionError(mode);
        }
        // Runs the work posted by the action before the caller checks anything.
        idle();
    }

    /** The sticker or text last added. */
    static StickWidget topStick(PhotoEditHostActivity host) throws Exception {
        // stickManager is a private field of StampPresenter, read by reflection from the panel's
        // engine.
        Field stickers = StampPresenter.class.getDeclaredField("stickManager");
        stickers.setAccessible(true);
        return ((StickManager) stickers.get(host.panel.getEngine())).getTopStick();
    }

    /** Where a sticker lies on its view. */
    static RectF shown(StickWidget stick) {
        // The widget's own bounds are mapped through the sticker's matrix, so the result includes
        // any scale or move, such as the pinch in act.
        RectF shown = new RectF(0, 0, stick.getWidget().getWidth(), stick.getWidget().getHeight());
        stick.getMatrix().mapRect(shown);
        return shown;
    }

    void addStamp(PhotoEditHostActivity host, String pack) {
        RecyclerView packs = host.findViewById(R.id.recyclerview_stamp_cate);
        StampListAdapter adapter = (StampListAdapter) packs.getAdapter();
        // The packs are searched in order by name; the first click selects the pack and the second
        // adds the first stamp of the stamp list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (pack.equals(((StampPack) adapter.getItem(i)).getName())) {
                clickItem(host, R.id.recyclerview_stamp_cate, i);
                clickItem(host, R.id.stamp_list, 0);
                return;
            }
        }
        // Reached only when no pack has the given name.
        throw new AssertionError("no stamp pack " + pack);
    }

    static void clickItem(Activity host, int listId, int position) {
        RecyclerView list = host.findViewById(listId);
        // Scrolling and idling make sure the holder exists before it is looked up; the idle after
        // the tap runs the click's posted work.
        list.scrollToPosition(position);
        idle();
        Finger.tap(clickable(list.findViewHolderForAdapterPosition(position).itemView));
        idle();
    }

    /** The view of a list item that takes the tap. */
    static View clickable(View view) {
        // Depth-first search that returns the first view with a click listener, the item view
        // itself first, or null when none has one.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag across the middle of the view, from fraction x0 to x1 of its width. */
    static void drag(View view, float x0, float x1) {
        // All events share the down time t; moves come 20 ms apart and the up comes at t + 240.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // y is the view's mid-height; each move adds i px, so the drag ends 10 px lower than it
        // starts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps; worked case on a 1000 px view from 0.2 to 0.8: 260, 320, up to 800.
            float x = view.getWidth() * (x0 + (x1 - x0) * i / 10f);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, view.getWidth() * x1, y + 10, 0));
    }

    /**
     * Pre-order depth-first search: the view itself is checked first, then each child in index
     * order, and the first match is returned.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * An IOException becomes an AssertionError so callers need not declare it; a file that does
     * not decode still gives null from decodeStream.
     */
    static Bitmap decode(String file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView filterList(Activity host) {
        // The filter list's RecyclerView is held by the FilterEditListView with id
        // bottom_filter_panel_ll.
        return ((FilterEditListView) host.findViewById(R.id.bottom_filter_panel_ll)).getmRecyclerView();
    }

    /**
     * GLSurfaceView without its GL thread (which waits forever for a surface here): queued GL work
     * runs at once on the caller's thread, and a render request draws a frame, the first one
     * creating the surface at the view's size.
     */
    @Implements(GLSurfaceView.class)
    public static class InlineGlSurface extends ShadowGLSurfaceView {
        /**
         * The real view, read for its width and height.
         */
        @RealObject
        GLSurfaceView view;
        /**
         * Stored for requestRender; no GL thread is started.
         */
        GLSurfaceView.Renderer renderer;
        /**
         * True once onSurfaceCreated and onSurfaceChanged have run; they run once per view.
         */
        boolean created;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void queueEvent(Runnable task) {
            task.run();
        }

        @Implementation
        protected void requestRender() {
            // Before layout the width is 0, so a request does nothing. The first request after
            // layout creates the surface at the view's size and draws, and later requests only
            // draw.
            if (!created && view.getWidth() > 0) {
                created = true;
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            }
            if (created) {
                renderer.onDrawFrame(null);
            }
        }
    }

    static void idle() {
        // Advances the main looper by two seconds, so posted tasks and tasks delayed up to two
        // seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
