/*
 * Walks the app's start-up chain under Robolectric. The launcher activity is resolved through the
 * package manager. Each activity is then built in turn, the main looper runs five seconds so
 * delayed starts fire, and the next started intent is taken from the activity or else from the
 * application. The walk stops after ten hops, at a class that is not on the classpath, or when
 * nothing more is started; the last activity built is then drawn into a PNG.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric builds MainApplication from the manifest, then this starts the
 * launcher activity as Android would, follows each activity that gets started, prints its name
 * and writes a screenshot of the screen it ends on to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // The class name is set explicitly so the loop can read getComponent; launchers.get(0)
        // throws if the manifest declares no launcher activity.
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        Activity last = null;
        // The limit of 10 hops ends a chain whose activities keep starting one another.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("not in the build yet: " + intent.getComponent().getClassName());
                break;
            }
            System.out.println("activity: " + cls.getName());
            last = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Starts made through the application context are recorded on the application's shadow
            // rather than the activity's, hence the second lookup below.
            intent = shadowOf(last).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        if (last != null) {
            View v = last.getWindow().getDecorView();
            // The decor view is measured and laid out by hand at a fixed 720 by 1280 so the
            // picture does not depend on the emulated display; native graphics mode is what makes
            // the drawing produce real pixels.
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 720, 1280);
            Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            // target/ is resolved against the working directory, so the test has to run where that
            // folder exists.
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: target/start.png");
        }
    }
}
