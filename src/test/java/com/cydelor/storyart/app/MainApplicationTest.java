/*
 * Checks what MainApplication.onCreate leaves behind in the main process: the process name equals
 * the package name, StoryPreferences holds the application context, ResourcePaths points at
 * files/resource/, ScreenUtils knows a width, the activity tracker records a newly built activity,
 * and the filter catalog arrives later from background work.
 */
package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.filter.FilterRenderer;

/**
 * Robolectric builds MainApplication from the manifest, as Android does; its onCreate runs whole,
 * main-process branch included.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void onCreateSetsUpTheApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), app.getCurProcessName(app));
        assertSame(app.getApplicationContext(), StoryPreferences.getInstance().context);
        // The base path keeps a trailing slash, so it is compared with the directory path plus
        // "/".
        assertEquals(new File(app.getFilesDir(), "resource").getPath() + "/", ResourcePaths.getBasePath());
        assertTrue(ScreenUtils.getScreenWidth() > 0);

        // The tracker is registered only in the main-process branch.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(app.getActivityList().contains(activity));

        // MainApplicationInitTask gives the renderer its context and catalog in the background.
        long end = System.currentTimeMillis() + 10000;
        // Real time is polled every 50 ms for up to 10 s rather than idling the looper, since the
        // catalog is filled off the main thread; the assert below fails if it is still empty.
        while (FilterRenderer.getFilters().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(FilterRenderer.getFilters().isEmpty());
    }
}
