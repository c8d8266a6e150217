/*
 * Each test here starts after setUp has run the app's start-up task on the test thread, then calls
 * the render library directly. The catalog and Filter tests read filter folders into Filter
 * objects and check names, shaders and params. The chain tests build a RenderEngine from an array
 * of component types, give it an input bitmap and settings, call renderTexture, and check which
 * component's Texture came back by identity, since GL draws nothing here. The order test compares
 * engine.getComponents() with expected lists through the types helper. Every engine built in a
 * test is released at its end.
 */
package app.filter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.cydelor.advanceditor.filter.frame.view.FrameSurface;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;
import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.component.BrightnessComponent;
import com.lanrovo.render.engine.component.Component;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.component.StickerComponent;
import com.lanrovo.render.engine.data.Frame;
import com.lanrovo.render.engine.data.StickerConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.render.orientation.FrameFactory;

import static com.lanrovo.render.engine.component.ComponentType.Blur;
import static com.lanrovo.render.engine.component.ComponentType.Brightness;
import static com.lanrovo.render.engine.component.ComponentType.MaskMix;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The GL render library under Robolectric (GL calls give fake ids and draw nothing): the filter
 * catalog, the render chain, frame effects, and the rules they rest on; not GL output.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * The Robolectric application, set again before each test and passed to every Filter, engine,
     * component and factory built here.
     */
    private Application app;

    /** Runs the app's start-up step (MainApplicationInitTask) here, not racing its thread. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The task class and its constructor's parameter type are looked up by name through
        // reflection; the constructor takes the application, and the new instance is run as a
        // Runnable on this thread.
        Constructor<?> task = Class.forName("com.cydelor.storyart.app.MainApplicationInitTask")
                .getDeclaredConstructor(Class.forName("com.cydelor.storyart.app.MainApplication"));
        // The constructor is taken with getDeclaredConstructor and need not be public, so access
        // is opened before newInstance.
        task.setAccessible(true);
        ((Runnable) task.newInstance(app)).run();
    }

    @Test
    public void catalogListsTheBundledFiltersByCategoryWithNames() {
        List<String> paths = new ArrayList<>();
        // The expected path list below fixes each filter's catalog index, which later lines and
        // other tests rely on: 0 origin, 1 Warm, 3 Mosaic.
        for (Filter filter : FilterRenderer.getFilters()) {
            paths.add(filter.getPath());
        }
        // Categories in FilterFactory's order; "default" holds no list and is left out.
        assertEquals(Arrays.asList("filters/origin/origin", "filters/lomo/Warm", "filters/lomo/Cool",
                "filters/pixel/Mosaic"), paths);
        // Index 1 is "filters/lomo/Warm" in the list just asserted.
        Filter warm = FilterRenderer.getFilters().get(1);
        // Named "<category name><item>" in the category's "name"; English name: config or folder.
        assertEquals("LOMO", warm.getParentName());
        // Worked case: category name "LOMO" plus item "Warm" gives "LOMOWarm".
        assertEquals("LOMOWarm", warm.getName());
        assertEquals("Warm", warm.getEnglishName());
        assertEquals("Origin", FilterRenderer.getFilters().get(0).getEnglishName());
    }

    @Test
    public void filterParamsComeFromTheFolderConfig() throws Exception {
        // Built straight from an asset folder path, not taken from the catalog.
        Filter mosaic = new Filter(app, "filters/pixel/Mosaic");
        assertEquals(GlBaseTempLate.DEFAULT_VERTEX_SHADER, mosaic.getVertextShader());
        assertTrue(mosaic.getFragmentShader().contains("uniform float blocks;"));
        assertEquals(1, mosaic.getParamsCount());
        assertEquals("blocks", mosaic.getParam(0).getString("name"));
        // A delta of 0 means the config value must be exactly 48.0.
        assertEquals(48.0, mosaic.getParam(0).getDouble("value"), 0);
        // The config has one param, so index 1 is past the end and gives null rather than an
        // exception.
        assertNull(mosaic.getParam(1));
        // Two Filters built separately from the same path compare equal, so equality is by value
        // and not by identity.
        assertEquals(mosaic, new Filter(app, "filters/pixel/Mosaic"));
        // A folder that does not exist still gives a Filter, with a null fragment shader instead
        // of a thrown error.
        assertNull(new Filter(app, "filters/none/x").getFragmentShader());
    }

    @Test
    public void chainWithFilterStrengthBrightnessBlurAndMaskGivesAnOutput() {
        Bitmap input = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Index 3 is Mosaic in the catalog order asserted in the first test.
        Filter mosaic = FilterRenderer.getFilters().get(3);

        // One component per listed type; the order test below shows the engine sorts them, so the
        // array order here does not decide the run order.
        RenderEngine engine = new RenderEngine(app, new ComponentType[]{ComponentType.Filter, Brightness, MaskMix, Blur}, false);
        engine.setInputBitmap(input);
        engine.setFilter(mosaic, 0);
        engine.setFilterIntensity(0.8f);
        engine.setBrightness(0.3f);
        // The same 64x48 bitmap serves as the blur input and as the mask, so every input matches
        // the photo's size.
        engine.setBlur(mask, 0.5f);
        engine.setMaskBitmap(mask);
        // GL calls only hand out fake ids, so the test checks which texture is returned, not its
        // pixels.
        Texture out = engine.renderTexture(false);
        // Blur draws last, so its composite is the result.
        assertSame(engine.getComponent(Blur).getTexture(), out);
        Bitmap result = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // captureBitmap reports the output size as a Point, which equals the 64x48 input.
        assertEquals(new Point(64, 48), engine.captureBitmap(result));
        // The engine is released before the texture-id path below creates its own renderer.
        engine.release();

        // The video path: FilterRenderer on a texture id.
        FilterRenderer renderer = new FilterRenderer();
        // create gives the renderer its 64x48 size; the settings and renderTexture calls come
        // after it.
        renderer.create(64, 48, false);
        renderer.setFilter(mosaic, 0);
        renderer.setAlpha(0.8f);
        renderer.setStrength(0.4f);
        renderer.setMaskBitmap(mask, 0.5f);
        // The returned id must be nonzero and differ from the input id 5, which shows the renderer
        // drew into a texture of its own instead of handing the input back.
        int texId = renderer.renderTexture(5, 64, 48);
        assertNotEquals(0, texId);
        assertNotEquals(5, texId);
    }

    @Test
    public void frameEffectsLoadAndRender() throws Exception {
        // The blur frames are read from the app's assets; five are expected.
        List<Frame> frames = FrameFactory.getBlurFrames(app);
        assertEquals(5, frames.size());
        for (Frame frame : frames) {
            // Each frame's path is the assertion message, so a failure names the frame that has no
            // shader.
            assertNotNull(frame.getPath(), frame.getFragmentShader());
        }
        assertEquals(6, frames.get(0).getLoopNum());

        RenderEngine engine = new RenderEngine(app, new ComponentType[]{ComponentType.FrameEffect}, false);
        engine.setInputBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        engine.setFrame(frames.get(0));
        Texture out = engine.renderTexture(false);
        assertNotNull(out);
        // FrameEffect is the only component, so its texture must be the engine's output.
        assertSame(engine.getComponent(ComponentType.FrameEffect).getTexture(), out);
        // The crop-only edit frame just switches the scale type.
        engine.setFrame(FrameFactory.getEditFrames(app).get(0));
        // The engine still reports a frame effect after the crop-only frame replaces the blur
        // frame.
        assertTrue(engine.hasFrameEffect());
        engine.release();

        // The frame surface loads a photo synchronously with no GL thread (the task runs at once),
        // and its surface comes before any frame is set.
        FrameSurface surface = new FrameSurface(app);
        // setImageSync runs on a daemon thread and join waits at most 5000 ms. A hang then shows
        // up as a live thread and a failed assertion, not a stuck test run.
        Thread load = new Thread(() -> surface.setImageSync(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        load.setDaemon(true);
        load.start();
        load.join(5000);
        assertFalse(load.isAlive());
        // GL is faked, so null GL arguments are enough to run the surface-created step.
        surface.onSurfaceCreated(null, null);
        // No frame was ever set on this surface, so getFrame gives null.
        assertNull(surface.getFrame());
    }

    @Test
    public void componentsRunInOrderAndAnOrderIsTakenOnce() {
        // The types are given in reverse; the next line expects them sorted as Filter, Brightness,
        // MaskMix, Blur.
        RenderEngine engine = new RenderEngine(app, new ComponentType[]{Blur, MaskMix, Brightness, ComponentType.Filter}, false);
        assertEquals(Arrays.asList(ComponentType.Filter, Brightness, MaskMix, Blur), types(engine));
        // The engine already holds a Brightness component, and the count stays at 4, so a second
        // component of the same type is not added.
        engine.addComponent(new BrightnessComponent(app));
        assertEquals(4, engine.getComponents().size());
        // Worked case: Filter takes MaskMix's order plus one, so it moves behind MaskMix and ahead
        // of Blur, giving Brightness, MaskMix, Filter, Blur.
        engine.setComponentOrder(ComponentType.Filter, MaskMix.order() + 1);
        assertEquals(Arrays.asList(Brightness, MaskMix, ComponentType.Filter, Blur), types(engine));
        engine.release();
    }

    /** A null config is taken; a sticker linked to the config's first sticker waits while that one plays. */
    @Test
    public void stickerComponentHoldsALinkedStickerAndTakesANullConfig() throws Exception {
        // The config file is written under the app's cache folder, in a "sticker" subfolder.
        File dir = new File(app.getCacheDir(), "sticker");
        dir.mkdirs();
        File config = new File(dir, "Config");
        try (FileWriter out = new FileWriter(config)) {
            // Two type-1 elements with three frames each; "b" carries the linkage {"a":1} that
            // ties it to "a".
            out.write("{\"configVersion\":\"2.2\",\"filters\":[],\"userPrompts\":{},\"elements\":["
                    + "{\"type\":1,\"name\":\"a\",\"frameCount\":3,\"frameDuration\":1},"
                    + "{\"type\":1,\"name\":\"b\",\"frameCount\":3,\"frameDuration\":1,\"linkage\":{\"a\":1}}]}");
        }
        StickerComponent sticker = new StickerComponent(app);
        sticker.setSize(64, 48);
        // A null config with a folder that does not exist must not throw.
        sticker.applyConfig("other/", null);
        // The folder path ends with "/", in the same form as "other/" above.
        sticker.applyConfig(dir.getPath() + "/", new StickerConfigInfo(app, config.getPath()));
        // After one advance, "a" moves from frame 0 to 1 and the linked "b" waits at 0, giving {1,
        // 0}.
        sticker.advanceFrames();
        // frameIndices is private and is read by reflection; it holds one frame index per element,
        // in config order.
        Field frames = StickerComponent.class.getDeclaredField("frameIndices");
        frames.setAccessible(true);
        assertArrayEquals(new int[]{1, 0}, (int[]) frames.get(sticker));
        sticker.releaseEngines();
    }

    /**
     * Turns the engine's components, in their current order, into their types so they can be
     * compared with an expected list.
     */
    private static List<ComponentType> types(RenderEngine engine) {
        List<ComponentType> types = new ArrayList<>();
        for (Component component : engine.getComponents()) {
            types.add(component.getType());
        }
        return types;
    }
}
