package com.cydelor.storyart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * Taps (or drags) a view as a finger would on the phone the tests run on: the view must show,
 * have a size and lie on screen; the touch goes to its window where the view's centre (or the
 * given point) lies, so a view that covers it takes the touch instead. A finger is slower than a
 * frame: the screen then lays out and draws (100 ms pass), even while a test holds frames to the
 * clock.
 */
public final class Finger {
    private Finger() {
    }

    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps at a point of the view (in its own coordinates), through its window. */
    public static void tap(View view, float x, float y) {
        drag(view, x, y, 0, 0);
    }

    /** A finger down at a point of the view, moved by dx, dy in steps, and lifted. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        String name = String.valueOf(view);
        assertTrue(name + " shows", view.isShown());
        assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " lies on screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        int steps = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, steps) / (float) Math.max(steps, 1);
            MotionEvent event = MotionEvent.obtain(now, now + 50 * i, action, x + dx * f, y + dy * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
