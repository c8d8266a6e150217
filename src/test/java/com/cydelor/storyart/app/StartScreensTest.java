/*
 * Drives the app's start-up flow and main screens under Robolectric, opening each activity with
 * the intent the previous one started and asserting where it leads. Every test goes through open,
 * which first waits for pending SharedPrefs commits through settle, then creates the activity and
 * runs a second of main-looper work. click taps a view, runs another second of work and returns
 * the next started intent, looking on the activity first and then on the application. await polls
 * a condition while advancing the looper, for lists, animations and downloads that fill in from
 * background work. Preferences and frame timing are reset before each test, and tests that touch
 * the story database or system properties undo that themselves.
 */
package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydelor.storyart.Finger;
import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.NewStoryEditTest;
import com.cydelor.storyart.bean.ResourceData;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.SharedPrefs;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.dynamic.DynamicModelView;
import com.cydelor.storyart.resource.HostProperty;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;
import com.cydelor.storyart.setting.SettingActivity;
import com.cydelor.storyart.staticmodel.StaticImageView;
import com.cydelor.storyart.staticmodel.StaticModelCellView;
import com.cydelor.storyart.staticmodel.StaticModelRootView;
import com.cydelor.storyart.store.StoreActivity;
import com.cydelor.storyart.store.SubscribeActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import instagram.story.collage.maker.R;
import server.ResourceServer;

/**
 * The start screens as the app joins them: Splash, Guide, Subscribe, Main with Home and My
 * Stories, template detail and preview.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * The application of the current test; next also looks here, because intents started with
     * NEW_TASK are recorded on the application instead of the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton, held once per test instance; its cached preferences are cleared
     * before each test so they bind to this test's application.
     */
    private final StoryPreferences prefs = StoryPreferences.getInstance();

    @Before
    public void freshPreferences() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field f = StoryPreferences.class.getDeclaredField("sharedPrefs");
        f.setAccessible(true);
        f.set(prefs, null);
        // Frame timing stands still, or Home's looping animated row keeps the main looper busy.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs posted main-thread work until done holds (10 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 100 ms looper time plus 20 ms real sleep. Advancing the scheduler
        // clock runs delayed posts, and the sleep gives background threads wall time to post their
        // results. The condition is checked before each round, so one that already holds costs
        // nothing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails once the rounds run out, rather than returning with the condition still false.
        assertTrue(done.getAsBoolean());
    }

    /** SharedPrefs commits on its own thread, in order: waits for a mark written after the rest. */
    private void settle() throws InterruptedException {
        // Boxed as Long so the lambda's equals compares values. A fresh nanoTime differs from any
        // mark an earlier settle wrote, so an old mark can't end this wait.
        Long mark = System.nanoTime();
        SharedPrefs.putValue(app, "test_mark", mark);
        // Commits run in order on one thread, so once this mark reads back, every value written
        // before it is stored too.
        await(() -> mark.equals(SharedPrefs.getValue(app, "test_mark", 0L)));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // Settling first makes preferences the test has just written visible to the activity's
        // onCreate.
        settle();
        // setup drives create, start, resume and visible; a null intent gives the default launch.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // One second of looper time lets delayed work posted during creation run before the caller
        // looks for started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The next activity started, by the activity itself or (NEW_TASK) by the application. */
    private Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one and the
        // following call sees the next one, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private Intent click(Activity activity, View view) {
        Finger.tap(view);
        // Runs handlers the tap posted, such as delayed navigation, before looking for a started
        // intent. A null result means the tap started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(activity);
    }

    private static String target(Intent intent) {
        // Throws NullPointerException if the intent is null or has no explicit component, which
        // fails the test at that step.
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsGuideThenSubscribeThenMain() throws Exception {
        // Fresh preferences hold no isFirstUse value, so Splash is expected to treat this as a
        // first launch and start Guide.
        Intent guide = next(open(SplashActivity.class, null));
        assertEquals(GuideActivity.class.getName(), target(guide));
        GuideActivity guideActivity = open(GuideActivity.class, guide);
        View nextButton = guideActivity.findViewById(R.id.guide_next);
        // The first two taps only page through the guide and start nothing; the third, on the last
        // page, starts Subscribe.
        assertNull(click(guideActivity, nextButton));
        assertNull(click(guideActivity, nextButton));
        Intent subscribe = click(guideActivity, nextButton);
        assertEquals(SubscribeActivity.class.getName(), target(subscribe));
        // This extra asks Subscribe to go on to Main when it is closed, which the close tap below
        // checks.
        assertTrue(subscribe.getBooleanExtra("goto_mainactivity", false));
        // Guide writes the first-use flag through SharedPrefs in the background; settling makes it
        // readable before the assert.
        settle();
        assertFalse(prefs.getBooleanPrefDefault("isFirstUse", true));

        SubscribeActivity subscribeActivity = open(SubscribeActivity.class, subscribe);
        Intent main = click(subscribeActivity, subscribeActivity.findViewById(R.id.subscribe_close));
        assertEquals(MainActivity.class.getName(), target(main));
        // isFinishing stays false, showing that Main stays open rather than redirecting elsewhere.
        assertFalse(open(MainActivity.class, main).isFinishing());
    }

    @Test
    public void laterStartGoesToMainAndOffersSubscribeOncePerDay() throws Exception {
        // Marks the app as used and the offer as shown just now, so Splash should skip the offer.
        prefs.putBooleanPref("isFirstUse", false);
        prefs.putLongPref("sp_key_sub_enter_time", System.currentTimeMillis());
        assertEquals(MainActivity.class.getName(), target(next(open(SplashActivity.class, null))));

        // A day later a non-VIP user sees the offer once, which then leads back to Main.
        prefs.putLongPref("sp_key_sub_enter_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        Intent subscribe = next(open(SplashActivity.class, null));
        assertEquals(SubscribeActivity.class.getName(), target(subscribe));
        // The next launch goes straight to Main again, since showing the offer is expected to
        // refresh the stored time.
        assertTrue(subscribe.getBooleanExtra("key_back_to_main", false));
        assertEquals(MainActivity.class.getName(), target(next(open(SplashActivity.class, null))));

        // A VIP user is never offered it.
        prefs.setVipAds(true);
        // A stored time of 0 is far more than a day old, so only VIP status can keep Splash from
        // offering.
        prefs.putLongPref("sp_key_sub_enter_time", 0L);
        assertEquals(MainActivity.class.getName(), target(next(open(SplashActivity.class, null))));
    }

    @Test
    public void mainButtonsOpenTheirScreens() throws Exception {
        // Each click consumes its own started intent, so the three checks never see each other's
        // intents.
        MainActivity main = open(MainActivity.class, null);
        assertEquals(CollectionActivity.class.getName(), target(click(main, main.findViewById(R.id.img_to_collect))));
        assertEquals(StoreActivity.class.getName(), target(click(main, main.findViewById(R.id.shop_btn))));
        assertEquals(SettingActivity.class.getName(), target(click(main, main.findViewById(R.id.setting_btn))));
    }

    @Test
    public void homeShowsBundledCategoriesAndLockBadges() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView home = main.findViewById(R.id.out_recyclerview);
        // Headers for MV, ANIMATED and STATIC, the MV and animated rows, then one row of covers.
        await(() -> "Classic".equals(coverName(home, R.id.group_name0)));
        assertEquals("Simple", coverName(home, R.id.group_name1));
        // The bundled Classic category is unlocked, so its lock badge is hidden.
        assertEquals(View.GONE, home.getLayoutManager().findViewByPosition(5).findViewById(R.id.lock_flag0).getVisibility());

        // A later list with a locked category (tip type 1): its cover carries the lock badge.
        LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY", ResourceData.class)
                .post(new ResourceData(Arrays.asList(category(101, 7, 1, "Locked"), category(102, 1, 0, "Free"))));
        await(() -> "Locked".equals(coverName(home, R.id.group_name0)));
        View covers = home.getLayoutManager().findViewByPosition(5);
        assertEquals(View.VISIBLE, covers.findViewById(R.id.lock_flag0).getVisibility());
        assertEquals(View.GONE, covers.findViewById(R.id.lock_flag1).getVisibility());
    }

    /** A name in Home's first row of covers (the sixth row, scrolled to), or null before it is shown. */
    private static String coverName(RecyclerView home, int id) {
        // Scrolling takes effect on the next layout, so findViewByPosition can still return null
        // here; the null result is what await keeps retrying on.
        home.scrollToPosition(5);
        View covers = home.getLayoutManager().findViewByPosition(5);
        return covers == null ? null : ((TextView) covers.findViewById(id)).getText().toString();
    }

    @Test
    public void bundledTemplatesOpenFromHomeWithTheirContent() throws Exception {
        // Granted on the shadow application because the bundled template folders are copied to
        // storage when a detail opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, null);
        RecyclerView home = main.findViewById(R.id.out_recyclerview);
        await(() -> "Classic".equals(coverName(home, R.id.group_name0)));
        // Classic: its bundled folder is copied when the detail opens; the editor shows the
        // background image and the photo slot.
        List<StaticModelCellView> cells = openFirstItem(click(main, home.getLayoutManager().findViewByPosition(5).findViewById(R.id.cover_image0)), false);
        assertEquals(2, cells.size());
        assertNotNull(NewStoryEditTest.find(cells.get(0), StaticImageView.class));
        assertEquals(StaticElementType.MEDIA, cells.get(1).getStaticElement().getType());

        // Motion: Home's animated row plays the copied template, and its detail opens the editor.
        RecyclerView animated = home.getLayoutManager().findViewByPosition(3).findViewById(R.id.recycler_view);
        // Waits until the first animated item is bound and its model view has started playing,
        // which shows the copied template has loaded.
        await(() -> animated.getLayoutManager().findViewByPosition(0) != null && ((DynamicModelView) animated
                .getLayoutManager().findViewByPosition(0).findViewById(R.id.template_dynamic_model_view)).isStarted());
        // The animated item is tapped as a whole, which opens its detail.
        cells = openFirstItem(click(main, animated.getLayoutManager().findViewByPosition(0)), true);
        assertEquals(1, cells.size());
        assertEquals(StaticElementType.MEDIA, cells.get(0).getStaticElement().getType());
    }

    /**
     * Opens a template detail, taps its first item (an animated item as a whole, a static one on
     * its image) and opens the editor it starts; its cells.
     */
    private List<StaticModelCellView> openFirstItem(Intent detailIntent, boolean animated) throws Exception {
        assertEquals(TemplateDetailActivity.class.getName(), target(detailIntent));
        TemplateDetailActivity detail = open(TemplateDetailActivity.class, detailIntent);
        RecyclerView items = detail.findViewById(R.id.detail_recyclerview);
        // The detail binds its items after it has loaded, so the test waits for the first row.
        await(() -> items.getLayoutManager().findViewByPosition(0) != null);
        View item = items.getLayoutManager().findViewByPosition(0);
        Intent editorIntent = click(detail, animated ? item : item.findViewById(R.id.template_detail_image));
        assertEquals(NewStoryEditActivity.class.getName(), target(editorIntent));
        Activity editor = open(NewStoryEditActivity.class, editorIntent);
        assertFalse(editor.isFinishing());
        // The editor's cells in order, for the caller to check their count and element types.
        return ((StaticModelRootView) editor.findViewById(R.id.static_mode_view)).getModelCells();
    }

    @Test
    public void servedTemplateOpensDetailAndPreviewsItsPages() throws Exception {
        // Serves the stub data folder, resolved against the working directory. HostProperty.init
        // reads the host from the system property, so the property is set before init runs.
        ResourceServer server = new ResourceServer(new File("../stubs/server/data"), 0);
        System.setProperty("resource_host", server.getHost());
        HostProperty.init(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The home list is fetched once per process; this test is a fresh launch.
        prefs.enabledFlag = true;
        // The finally block stops the server and clears the property even when an assert fails, so
        // later tests never get the stale host.
        try {
            MainActivity main = open(MainActivity.class, null);
            RecyclerView home = main.findViewById(R.id.out_recyclerview);
            // The served list: its covers are the bundled Classic and the served category 301.
            await(() -> "Served".equals(coverName(home, R.id.group_name1)));
            View covers = home.getLayoutManager().findViewByPosition(5);
            Intent detailIntent = click(main, covers.findViewById(R.id.cover_image1));
            assertEquals(TemplateDetailActivity.class.getName(), target(detailIntent));

            TemplateDetailActivity detail = open(TemplateDetailActivity.class, detailIntent);
            // Resource id 301 confirms that the detail got the served category rather than a
            // bundled one.
            assertEquals(301, detail.getCurrentTemplate().getResourceId());
            // The detail bean comes from the server, and the preview button waits for it before it
            // turns visible.
            await(() -> detail.getCurrentTemplate().getTemplateDetailBean() != null
                    && detail.previewView.getVisibility() == View.VISIBLE);
            Intent previewIntent = click(detail, detail.previewView);
            assertEquals(PreviewActivity.class.getName(), target(previewIntent));
            PreviewActivity preview = open(PreviewActivity.class, previewIntent);
            // The served template has a single page, so the pager holds exactly one.
            assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_viewpager)).getAdapter().getCount());

            // The item is not on disk yet: it is downloaded and extracted, then the editor opens.
            RecyclerView items = detail.findViewById(R.id.detail_recyclerview);
            await(() -> items.getLayoutManager().findViewByPosition(0) != null);
            // A plain tap instead of click: download and extraction can take longer than click's
            // one second of looper time.
            Finger.tap(items.getLayoutManager().findViewByPosition(0).findViewById(R.id.template_detail_image));
            // peek leaves the intent queued, so next can still take it from the application.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent editor = next(detail);
            assertEquals(NewStoryEditActivity.class.getName(), target(editor));
            // The template extra holds the path of the extracted folder; the template.json inside
            // it shows extraction finished.
            assertTrue(new File(editor.getStringExtra("template"), "template.json").isFile());
        } finally {
            server.stop();
            System.clearProperty("resource_host");
        }
    }

    @Test
    public void myStoriesListsStoriesAndDeletesOneOfThem() throws Exception {
        // The Room database is a process-wide instance and outlives the test, hence the cleanup at
        // the end.
        StoryCltDao dao = AppDataBase.Companion.getInstance(app).storyDao();
        File[] dirs = new File[3];
        for (int i = 0; i < 3; i++) {
            // The folder suffix i matches each story's timestamp 1700000000000 + i, so each row
            // points at its own folder.
            dirs[i] = new File(app.getFilesDir(), "my_story/newtemp_170000000000" + i);
            assertTrue(dirs[i].mkdirs());
            // Each folder gets a config with an empty element list; the thumbnail path is stored
            // but no thumbnail file is ever written.
            Files.write(new File(dirs[i], "template_config.json").toPath(), "{\"elements\":[]}".getBytes());
            MyStoryEntity story = new MyStoryEntity();
            story.path = dirs[i].getPath();
            story.thumbPath = dirs[i].getPath() + "/template_thumb.jpg";
            story.setTimestamp(1700000000000L + i);
            dao.insert(story);
        }

        MainActivity main = open(MainActivity.class, null);
        // The my-story tab switches pages without starting an activity, so the returned intent is
        // ignored.
        click(main, main.findViewById(R.id.type_my_story));
        // Robolectric draws no frames: the pager's slide to the page ends as its next frames end it.
        ViewPager pages = main.findViewById(R.id.home_page_view_pager);
        pages.computeScroll();
        pages.computeScroll();
        RecyclerView list = main.findViewById(R.id.my_story_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());

        // Delete mode, select one story, delete, confirm: the list shrinks to the other two.
        click(main, main.findViewById(R.id.delete_btn));
        click(main, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_my_story_image));
        // This delete button is looked up under the list's parent, a separate button from the
        // toolbar one found on main.
        click(main, ((View) list.getParent()).findViewById(R.id.delete_btn));
        // The confirmation dialog is a fragment tagged "delete"; its yes button carries out the
        // deletion.
        click(main, main.getSupportFragmentManager().findFragmentByTag("delete").getView().findViewById(R.id.tv_dialog_yes));
        assertEquals(2, dao.getAll().size());
        // Exactly one of the three story folders is gone from disk, matching the single row
        // removed from the database.
        assertEquals(1, Arrays.stream(dirs).filter(d -> !d.exists()).count());
        assertEquals(2, list.getAdapter().getItemCount());
        // The child count checks the views laid out as well as the adapter's item count.
        assertEquals(2, list.getChildCount());
        // The database outlives the test: leave it empty for the next.
        for (MyStoryEntity story : dao.getAll()) {
            dao.delete(story.getFolderPath());
        }
    }

    @Test
    public void testDynamicPagePlaysTheDemoTemplates() throws Exception {
        // Frame timing stands still, or the looping animation keeps the main looper busy.
        ShadowChoreographer.setPaused(true);
        TestDynamicActivity page = open(TestDynamicActivity.class, null);
        ViewGroup container = page.findViewById(R.id.ll_container);
        // The demo page is expected to add exactly one animated model view to its container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof DynamicModelView);
    }

    private static CateBean category(int id, int resourceType, int tipType, String name) {
        CateBean bean = new CateBean();
        bean.setId(id);
        bean.setResourceType(resourceType);
        bean.setTipType(tipType);
        // The description is JSON keyed by language; Home shows its "en" value as the cover name
        // that the tests compare.
        bean.setDescription("{\"en\":\"" + name + "\"}");
        // An empty icon URL and a plain background fill in the fields that Home binds for each
        // cover.
        bean.setIconUrl("");
        bean.setBgColor("#FFFFFF");
        return bean;
    }
}
