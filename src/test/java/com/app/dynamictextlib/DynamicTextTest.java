/*
 * Robolectric tests for the animated text presets, with native graphics so drawn pixels can be
 * counted. Frames are paused before each test, and time moves only through the play and idle
 * helpers. The list tests open the preset screen and wait for its loader thread. The animator
 * tests build an animator from an asset config, lay it out through PreviewItem, and then drive or
 * render its frames. A parser test checks the config defaults.
 */
package com.app.dynamictextlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dynamictextlib.animations.AnimationCallback;
import com.app.dynamictextlib.animations.AnimationDirectionType;
import com.app.dynamictextlib.animations.AnimatorContentType;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.app.dynamictextlib.animations.model.AnimatorInfo;
import com.app.dynamictextlib.interpolators.DecelerateInterpolatorWithFactor;
import com.app.dynamictextlib.parser.MediaTextInfoParser;
import com.app.dynamictextlib.preview.PreviewAdapter;
import com.app.dynamictextlib.preview.PreviewItem;
import com.app.dynamictextlib.view.StaticLayoutView;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.TextAniListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The animated text presets: the list screen and its choice, the animator's life cycle and
 * frames, and the config rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicTextTest {

    /**
     * Frames run only as the test moves the clock: left running, a looping animation keeps the
     * looper busy for ever.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the preset list, waits for its loader thread, then lays the grid out. */
    private TextAniListActivity openList() throws InterruptedException {
        TextAniListActivity activity = Robolectric.setupActivity(TextAniListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // At most 500 rounds of 20 ms, about 10 s: the sleep gives the loader thread real time,
        // the idle lets its posted result bind, and the loop ends once a cell exists.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return activity;
    }

    /** Moves the clock frame by frame, as a screen would. */
    private static void play(long millis) {
        // The clock moves in 16 ms steps; play(1000) takes 63 steps (t = 0..992), i.e. 1008 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static int pixels(Bitmap bitmap, String color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are left out.
                if (bitmap.getPixel(x, y) == Color.parseColor(color)) count++;
            }
        }
        return count;
    }

    private static DynamicTextAnimator laidOut(String path) {
        Context context = RuntimeEnvironment.getApplication();
        DynamicTextAnimator animator = DynamicTextAnimator.createFromConfig(context, path);
        // Building the preview layout is what gives the animator the line and character items and
        // readiness that later assertions check.
        new PreviewItem(path, animator).buildLayout();
        return animator;
    }

    @Test
    public void presetListShowsEveryPresetAndAnimatesIt() throws InterruptedException {
        RecyclerView list = openList().findViewById(R.id.recycler_view);
        // Three presets, one cell each.
        assertEquals(3, list.getChildCount());
        List<PreviewItem> items = TextAniListActivity.Companion.getPreviewItems(
                (TextAniListActivity) list.getContext());
        assertEquals("texts/new/C1.json", items.get(0).getFileName());
        for (PreviewItem item : items) {
            // Every preset is already animating once the list is shown.
            assertTrue(item.getFileName(), item.getAnimatorManager().isPlaying());
        }
        // C1 is a VIP preset: its badge shows to a user without VIP
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_vip).getVisibility());
        // Once T1 has faded in, its cell shows the text in the preset's colour
        play(1000);
        StaticLayoutView cell = list.getChildAt(1).findViewById(R.id.generic_tv);
        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        // The cell is drawn into a bitmap of its own size, and more than 50 pixels must have the
        // exact preset colour.
        cell.draw(new Canvas(shown));
        assertTrue(pixels(shown, "#FF3D7F") > 50);
    }

    @Test
    public void choosingPresetReturnsItsPathToEditor() throws InterruptedException {
        TextAniListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The second cell is T1, a preset without the VIP badge.
        Finger.tap(list.getChildAt(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewStoryEditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor gets return type 3 and the preset path, and the list closes.
        assertEquals(3, intent.getIntExtra("extra_editpage_rettype", 0));
        assertEquals("texts/new/T1.json", intent.getStringExtra("extra_textani_filepath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipPresetSendsNonVipUserToSubscribe() throws InterruptedException {
        TextAniListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first cell is C1, the VIP preset.
        Finger.tap(list.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cydelor.storyart.store.SubscribeActivity", intent.getComponent().getClassName());
        // The list stays open behind the subscribe screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void animatorLaysOutStartsReplaysAndCancels() {
        DynamicTextAnimator animator = laidOut("texts/new/T1.json");
        // T1 lays out as two lines, the second reading "Story", and its last character is "y".
        assertEquals(2, animator.getLineItems().size());
        assertEquals("Story", animator.getLineItems().get(1).getText());
        assertEquals("y", animator.getCharItems().get(animator.getCharItems().size() - 1).getText());
        assertTrue(animator.isReady());
        // calls[0] counts redraws and calls[1] counts cancels.
        final int[] calls = new int[2];
        animator.setCallback(new AnimationCallback() {
            @Override public void onRedraw() { calls[0]++; }
            @Override public void onCancel() { calls[1]++; }
        });
        animator.startWithDelay(0);
        assertTrue(animator.isPlaying());
        // enter 800 ms, hold 1500 ms, exit 600 ms, then the replay
        play(4000);
        assertTrue(calls[0] > 0);
        assertTrue(animator.isPlaying());
        animator.cancel();
        assertFalse(animator.isPlaying());
        assertEquals(3, calls[1]); // each start cancels first: the start, the replay, then this
    }

    @Test
    public void animatorRendersFrameToBitmap() {
        DynamicTextAnimator animator = laidOut("texts/new/T1.json");
        // Nothing during the lead-in, text once the enter stage has played
        assertNull(animator.renderBitmap(0.1f, 400, 300));
        Bitmap frame = animator.renderBitmap(0.6f, 400, 300);
        assertNotNull(frame);
        assertTrue(pixels(frame, "#FF3D7F") > 50);
    }

    @Test
    public void parserKeepsDefaultsAndReadsAnimationGroups() throws Exception {
        // A minimal config: text plus one line group in the enter stage, with every other field
        // left out.
        MediaTextInfo info = MediaTextInfoParser.parse(new JSONObject("{\"text\":\"Hi\","
                + "\"enter\":{\"line\":{\"interval\":100,\"animators\":[{\"type\":\"clip\","
                + "\"direction\":\"left_to_right\",\"interpolator\":\"decelerate\"}]}}}"));
        assertEquals("Hi", info.getText());
        // Fields left out take their defaults: white text, centre alignment, no background, no
        // exit stage.
        assertEquals("#FFFFFF", info.getTextColor());
        assertEquals("center", info.getAlignment());
        assertNull(info.getBackgroundColor());
        assertNull(info.getExitAnimation());
        assertNull(info.getEnterAnimation().getWholeAnimations());
        assertEquals(100, info.getEnterAnimation().getLineInterval());
        AnimatorInfo clip = info.getEnterAnimation().getLineAnimations().get(0);
        assertEquals(AnimatorContentType.LINE, clip.getContentType());
        assertEquals(AnimationDirectionType.LEFT_TO_RIGHT, clip.getDirection());
        // The animator takes its group's interval of 100 and the default duration of 500.
        assertEquals(100, clip.getInterval());
        assertEquals(500, clip.getDuration());
        assertTrue(clip.getInterpolator() instanceof DecelerateInterpolatorWithFactor);
        AnimatorInfo plain = MediaTextInfoParser.parse(new JSONObject(
                "{\"enter\":{\"whole\":{\"animators\":[{}]}}}")).getEnterAnimation().getWholeAnimations().get(0);
        assertEquals("fade", plain.getType());
        assertTrue(plain.getInterpolator() instanceof LinearInterpolator);
    }
}
