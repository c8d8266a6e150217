/*
 * Checks the shared helpers and beans on small inputs built inside each test, with the expected
 * values written into the test. Archives are written with commons-compress into a TemporaryFolder
 * that JUnit makes fresh for each test, so no test depends on another's files. JSON inputs are
 * inline strings; the parcel test writes a bean and reads it back from position 0. The HTTP test
 * starts a local server on a free port and stops it in finally.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.os.Parcel;

import com.cydelor.advanceditor.editbase.network.HttpUtil;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.bean.TemplateDetailBean;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.core.MediaLayer;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.image.TemplateJsonUtil;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the shared helpers and beans that downloads, templates and drafts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * A fresh folder for each test; the archives and text files made here live under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each entry holds its own name as UTF-8 bytes, so reading an extracted file shows which entry
     * it came from.
     */
    private File archive(String... names) throws IOException {
        File file = tmp.newFile();
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (String name : names) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name);
                out.putArchiveEntry(entry);
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    @Test
    public void sevenZKeepsFoldersAndRefusesEntriesOutsideTheTarget() throws Exception {
        File ok = archive("t1/template.json", "t1/img/a.png");
        File dir = new File(tmp.getRoot(), "out");
        // The nested path t1/img is created under out, and with the last argument true the archive
        // is deleted after a successful extract, as the next line checks.
        assertTrue(SevenZUtils.extract7z(ok.getPath(), dir.getPath(), true));
        assertEquals("t1/img/a.png", AudioPathUtils.readFileText(new File(dir, "t1/img/a.png").getPath()));
        assertFalse(ok.exists());

        // "../evil.txt" would land in tmp's root, outside the out folder.
        File bad = archive("../evil.txt");
        // Extraction returns false, writes nothing outside the target, and keeps the archive when
        // it fails.
        assertFalse(SevenZUtils.extract7z(bad.getPath(), dir.getPath(), true));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertTrue(bad.exists());
    }

    @Test
    public void jsonUtilsParsesTheTemplateListAndGivesNullForBadText() {
        // A response wrapped in "d" with one list item; getResourceList reads that list.
        TemplateDetailBean bean = JsonUtils.fromJson("{\"d\":{\"totalCount\":1,\"list\":[{\"id\":7,"
                + "\"resourceId\":70,\"packageUrl\":\"http://h/t.7z\",\"fileName\":\"t.7z\"}]}}", TemplateDetailBean.class);
        assertEquals(1, bean.getD().getTotalCount());
        assertEquals("t.7z", bean.getResourceList().get(0).getFileName());
        assertEquals(70, bean.getResourceList().get(0).getResourceId());
        // Truncated JSON and null input both give null instead of throwing.
        assertNull(JsonUtils.fromJson("{\"d\":", TemplateDetailBean.class));
        assertNull(JsonUtils.fromJson(null, TemplateDetailBean.class));
        // "{}" parses to a bean, but its resource list is null and not empty.
        assertNull(JsonUtils.fromJson("{}", TemplateDetailBean.class).getResourceList());
    }

    @Test
    public void staticTemplateParsesAndSurvivesTheParcelOfADraft() {
        // e1 has type "text" and a left constraint; e2 has no type at all.
        StaticModelConfig config = JsonUtils.fromJson("{\"templateId\":\"s1\",\"elements\":[{\"id\":\"e1\","
                + "\"type\":\"text\",\"constraints\":{\"left\":{\"constant\":8,\"percentage\":0.5}}},{\"id\":\"e2\"}]}",
                StaticModelConfig.class);
        assertEquals(StaticElementType.TEXT, config.getElements().get(0).getType());
        // An element without a type parses as IMAGE.
        assertEquals(StaticElementType.IMAGE, config.getElements().get(1).getType());
        assertEquals(0.5f, config.getElements().get(0).getConstraints().getLeft().getPercentage(), 0f);
        // rootPath and the music are set after parsing, so the parcel check also covers fields the
        // JSON does not hold.
        config.setRootPath("/t/s1/");
        config.setMusic("/m.mp3", "Song");

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        StaticModelConfig copy = StaticModelConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("s1", copy.getTemplateId());
        assertEquals("/t/s1/", copy.getRootPath());
        assertEquals("Song", copy.getMusicName());
        assertEquals("e2", copy.getElements().get(1).getId());
        assertEquals(8f, copy.getElements().get(0).getConstraints().getLeft().getConstant(), 0f);
    }

    @Test
    public void templateConfigRoundTripsAndBadJsonGivesAnEmptyConfig() {
        // Slot 1 is null, so cells are written from slots 0 and 2.
        MediaLayer[] cells = {new MediaLayer(context), null, new MediaLayer(context)};
        String json = TemplateJsonUtil.toJson("tpl/3", cells, "/story/", new ArrayList<>(), null, true, 2,
                "p1", false, 0xff00ff00, true, "/m.mp3", "Song");
        TemplateConfigBean bean = TemplateJsonUtil.fromJson(json);
        assertEquals("tpl/3", bean.getTemplate_path());
        assertTrue(bean.getIs_dynamic_template());
        assertEquals(0xff00ff00, bean.getFree_puzzle_template_bg());
        assertEquals("Song", bean.getBackgroundMusicName());
        List<TemplateConfigBean.CellBean> read = bean.getCells();
        // Empty slots are skipped; each cell keeps its slot and an unchanged photo its edit path.
        assertEquals(2, read.size());
        // Two cells come back, and the second keeps image_id 2, its slot in the array, not its
        // position in the read list.
        assertEquals(2, read.get(1).getImage_id());
        // Worked case: story path "/story/" and slot 2 give "/story/template_edit_2.jpg".
        assertEquals("/story/template_edit_2.jpg", read.get(1).getImage());
        assertEquals(1f, read.get(1).getImage_matrix_0(), 0f);
        assertTrue(bean.getTexts().isEmpty());

        // Bad JSON gives a config with a null template path instead of throwing.
        assertNull(TemplateJsonUtil.fromJson("{bad").getTemplate_path());
        // An empty string gives an empty cell list, not null.
        assertTrue(TemplateJsonUtil.fromJson("").getCells().isEmpty());
    }

    @Test
    public void openInputStreamTakesTheFileThenTheAsset() throws Exception {
        File file = tmp.newFile("img.txt");
        // writeText returns true when the text was written.
        assertTrue(AudioPathUtils.writeText(file.getPath(), "file"));
        try (InputStream in = AudioPathUtils.openInputStream(context, file.getPath(), true)) {
            // The first byte is 'f' from "file", so the file on disk was opened and not an asset.
            assertEquals('f', in.read());
        }
        String asset = "filters/origin/config.json";
        // The path is not on disk, so with the flag true the stream comes from the assets.
        try (InputStream in = AudioPathUtils.openInputStream(context, asset, true)) {
            assertNotNull(in);
        }
        // With the flag false the asset is not tried, so the same path gives null.
        assertNull(AudioPathUtils.openInputStream(context, asset, false));
        // A path that is neither a file nor an asset gives null.
        assertNull(AudioPathUtils.openInputStream(context, "no/such.png", true));
    }

    /** A message with a percent sign is shown as it is. */
    @Test
    public void toastShowsAMessageWithAPercentSign() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "100% done");
        assertEquals("100% done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpRequestsSendTheirHeadersWithAGet() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request records its method and X-Token header, so the list shows one entry per
            // client.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            // The length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Map<String, String> headers = Collections.singletonMap("X-Token", "t1");
            // With null as the third argument, each client sends a GET that carries the given
            // header.
            assertEquals("ok", NetworkUtil.httpRequest(context, url, null, headers));
            assertEquals("ok", HttpUtil.httpRequest(context, url, null, headers));
            assertEquals(Arrays.asList("GET t1", "GET t1"), seen);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenSizesAreThePixelsOfTheDisplay() {
        ScreenUtils.init(context);
        assertEquals(1080, ScreenUtils.getScreenWidth());
        assertEquals(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenSize());
        assertTrue(ScreenUtils.getDeviceHeight() >= ScreenUtils.getScreenHeight());
    }
}
