/*
 * Runs RequestResourceHelper and ApiManager against a local ResourceServer that serves files from
 * ../stubs/server/data, with the resource_host system property pointing the resource layer at it.
 * Each test collects results through LiveEventBus keys or a DownloadListener, then checks the
 * files that land under ResourcePaths and StoryUtils paths. Robolectric holds main-looper work
 * until the looper is idled, so every wait goes through await, which idles and sleeps in a loop.
 * setUp must finish before any helper is built, because the property and HostProperty.init have to
 * be in place first.
 */
package com.cydelor.storyart.resource;

import android.app.Application;
import android.os.Looper;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.mvengine.bean.AnimationInfo;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.bean.ResourceData;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.bean.TemplateDetailBean;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.StoryUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ResourceServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource layer against the server stand-in (stubs/server) that the resource_host setting
 * points it at: the home lists, packages landing where the editors read them, a server that is
 * down.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {
    private ResourceServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host is read back from the server through getHost rather than built from the 0
        // passed here.
        server = new ResourceServer(new File("../stubs/server/data"), 0);
        System.setProperty("resource_host", server.getHost());
        // HostProperty.init runs only after the property is set, so the resource layer takes this
        // test's server host.
        HostProperty.init(app);
        // Cleared by the first fetch in this process; each test starts as a fresh launch.
        StoryPreferences.getInstance().enabledFlag = true;
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's host from reaching the next. The offline test has
        // already stopped the server, so there stop is called a second time.
        server.stop();
        System.clearProperty("resource_host");
    }

    @Test
    public void homeResourceGivesBundledThenServedCategoriesAndPreloads() throws Exception {
        // The observer is registered before the load so the first post, the placeholder list, is
        // not missed; three posts are expected in all.
        List<List<Integer>> posted = observeHome();
        RequestResourceHelper helper = new RequestResourceHelper(app);
        helper.loadHomeResource(true);
        await(() -> posted.size() == 3);
        // placeholders, the bundled list, then the served one
        assertEquals(asList(92, 98, 151), posted.get(1));
        assertEquals(asList(92, 301, 151, 302, 303), posted.get(2));
        // With argument 7 the cached beans still mark id 92 as a local resource after the served
        // list has replaced the bundled one.
        assertTrue(helper.getCachedHomeCateBeans(7).get(92).isLocalResource());
        String root = ResourcePaths.getRootPath();
        // bundled templates copied, served animated and MV packages preloaded (fewer than three each)
        await(() -> new File(root + "151/151/data.json").exists() && new File(root + "6/1007/template.json").exists()
                && new File(root + "302/302/data.json").exists()
                && new File(StoryUtils.getTemplatePath(app, 303), "config.json").exists());
    }

    @Test
    public void servedPackagesLandWhereTheEditorsRead() throws Exception {
        RequestResourceHelper helper = new RequestResourceHelper(app);
        CateBean cate = new CateBean();
        cate.setId(301);
        cate.setResourceType(7);
        // transTo builds the template from a CateBean that has only its id and type set;
        // loadSingleTemplateResource fills in its item list.
        CategoryTemplate template = CategoryTemplate.transTo(cate);
        CountDownLatch attached = new CountDownLatch(2); // placeholders, then the served list
        template.addCallBack(attached::countDown);
        helper.loadSingleTemplateResource(template);
        // The latch is awaited without idling the main looper, so both callbacks have to arrive
        // without it. A false return after ten seconds fails the test.
        assertTrue(attached.await(10, TimeUnit.SECONDS));
        template.notifyDataSetChanged();
        // The item at position 0 is the one downloaded below, and its package URL and file name
        // are matched against what lands on disk.
        TemplateDetailBean.DBean.ListBean item = template.findItemBeanByPosition(0);

        List<ResoureDownLiveData> done = new ArrayList<>();
        // The observer is registered before the download starts. The fail key is passed but never
        // observed, so a failure shows only as await timing out.
        LiveEventBus.get("STATIC_DOWNLOAD_SUCCESS_KEY", ResoureDownLiveData.class).observeForever(done::add);
        helper.makeDirAndDownloadResource(template.getResourceId(), item, 0, "STATIC_DOWNLOAD_SUCCESS_KEY", "STATIC_DOWNLOAD_FAIL_KEY");
        await(() -> !done.isEmpty());
        // The event carries the URL it downloaded, and matching the item's package URL ties the
        // event to this item.
        assertEquals(item.getPackageUrl(), done.get(0).getUrl());
        // NewStoryEditActivity's reader, on the folder TemplateDetailActivity hands it
        String folder = template.getResourcePath() + item.getFileName() + File.separator;
        // The folder is the template's resource path plus the item's file name and a separator.
        // template.json in it must parse into a StaticModelConfig with two elements.
        StaticModelConfig config = JsonUtils.fromJson(TextPlaceholderLoader.readAssetText(app, folder + "template.json"), StaticModelConfig.class);
        assertEquals(2, config.getElements().size());
        assertTrue(new File(folder, "bg.png").isFile());

        // The MV editor's download and its reader of config.json
        Result mv = downloadMv(server.getHost());
        // downloadMv returns at once, and the listener's finished field is set later with the
        // extracted folder, which becomes the MV reader's root.
        await(() -> mv.finished != null);
        AnimationInfo info = new Gson().fromJson(AudioPathUtils.readFileText(mv.finished + "/config.json"), AnimationInfo.class);
        // The root is given with a trailing separator before getLottiePath is asked for the
        // animation file.
        info.setRootPath(mv.finished + "/");
        assertTrue(new File(info.getLottiePath()).isFile());
    }

    @Test
    public void unreachableServerKeepsBundledListAndReportsFailure() throws Exception {
        // The host is captured before the server stops, so both the home load and the MV download
        // aim at an address where nothing answers.
        String host = server.getHost();
        server.stop();
        List<List<Integer>> posted = observeHome();
        new RequestResourceHelper(app).loadHomeResource(false);
        Result mv = downloadMv(host);
        // The wait needs both the download failure and at least two home posts: the placeholders
        // and the bundled list.
        await(() -> mv.failed != null && posted.size() >= 2);
        // The pause and the extra idle give any late served list a chance to post, so a count of
        // exactly two shows that none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, posted.size());
        assertEquals(asList(92, 98, 151), posted.get(1));
        assertNull(mv.finished);
        // A failed 7z download leaves no template folder for 303 behind.
        assertFalse(new File(StoryUtils.getTemplatePath(app, 303)).exists());
    }

    /**
     * Downloads package 303 as a 7z archive into the template path for 303 and reports to a new
     * Result. The host is a parameter so the offline test can pass one captured before the server
     * stopped.
     */
    private Result downloadMv(String host) {
        Result result = new Result();
        ApiManager.getInstance().downLoad("303", host + "/package/mv/303.7z", StoryUtils.getTemplatePath(app, 303),
                0, DownLoadType._7Z, result);
        return result;
    }

    /** Ids of each list posted on HOME_RESOURCE_INFO_ATTACHED_KEY. */
    private static List<List<Integer>> observeHome() {
        List<List<Integer>> posted = new ArrayList<>();
        // observeForever needs no lifecycle owner, so posts are recorded while no activity runs.
        // Each post becomes one list of ids in arrival order.
        LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY", ResourceData.class).observeForever(data -> {
            List<Integer> ids = new ArrayList<>();
            for (CateBean bean : data.getResourceData()) {
                ids.add(bean.getId());
            }
            posted.add(ids);
        });
        return posted;
    }

    /** Runs posted main-thread work until done holds (10 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep bound the wait at about ten seconds plus idle time, and
        // the loop ends as soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final check after the loop turns a timeout into an assertion failure instead of a
        // silent return.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Keeps only the finished path or the failure message. Both fields are volatile, so a value
     * written by whichever thread calls the listener is seen by the polling test thread.
     */
    static class Result implements DownloadListener {
        volatile String finished;
        volatile String failed;

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish(String path) {
            finished = path;
        }

        @Override
        public void onFailure(String error) {
            failed = error;
        }
    }
}
