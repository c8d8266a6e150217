/*
 * Turns a view and a point in the view's own coordinates into window coordinates, checks the view
 * can really be touched there, then dispatches synthetic MotionEvents to the root view so normal
 * hit-testing picks the receiver. tap is a drag of zero length. drag and pinch both space their
 * events 50 ms apart under one down time, and both end by advancing the main looper's clock.
 */
package com.cydelor.storyart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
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
        float[] point = inWindow(view, x, y);
        x = point[0];
        y = point[1];
        long now = SystemClock.uptimeMillis();
        // A tap has no moves: with steps 0 the loop sends only DOWN (i=0) and UP (i=1); a drag
        // sends DOWN, five MOVEs and UP, seven events in all.
        int steps = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The fraction of the move done so far: for a drag, i=1..5 gives 0.2..1.0, and UP at
            // i=6 stays at 1.0 through min. max(steps, 1) avoids dividing by zero for a tap.
            float f = Math.min(i, steps) / (float) Math.max(steps, 1);
            // Every event carries the DOWN time as its down time, as one gesture must, and event
            // times step 50 ms apart.
            MotionEvent event = MotionEvent.obtain(now, now + 50 * i, action, x + dx * f, y + dy * f, 0);
            root.dispatchTouchEvent(event);
            // Recycled after dispatch, since obtain takes events from a shared pool.
            event.recycle();
        }
        // Advancing the clock runs the click handlers and layout that the touch posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Two fingers side by side about a point of the view, from one spread to another, and lifted. */
    public static void pinch(View view, float x, float y, float from, float to) {
        View root = view.getRootView();
        float[] centre = inWindow(view, x, y);
        long now = SystemClock.uptimeMillis();
        int steps = 5;
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int i = 0; i <= steps + 3; i++) {
            // For steps=5, i runs 0..8: DOWN, POINTER_DOWN, MOVE at i=2..6, then POINTER_UP at i=7
            // (index 7-5+1=3) and UP at i=8 (index 4), nine events in all.
            int action = actions[i < 2 ? i : i <= steps + 1 ? 2 : i - steps + 1];
            // Half the spread: i=0 and i=1 use from; i=2..6 move linearly to to at i=6, with
            // (i-1)/5 capped at 1; the lifting events keep to.
            float half = (from + (to - from) * Math.min(Math.max(i - 1, 0), steps) / steps) / 2;
            // Only the first DOWN and the final UP carry one pointer; every event between them
            // carries both.
            int fingers = i == 0 || i == steps + 3 ? 1 : 2;
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers];
            for (int f = 0; f < fingers; f++) {
                ids[f] = new MotionEvent.PointerProperties();
                ids[f].id = f;
                ids[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
                points[f] = new MotionEvent.PointerCoords();
                // The fingers sit half the spread to the left and right of the centre, on one
                // horizontal line.
                points[f].x = centre[0] + (f == 0 ? -half : half);
                points[f].y = centre[1];
                points[f].pressure = 1;
                points[f].size = 1;
            }
            MotionEvent event = MotionEvent.obtain(now, now + 50 * i, action, fingers, ids, points, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A point of the view in its window's coordinates, where the view shows, has a size and lies on screen. */
    private static float[] inWindow(View view, float x, float y) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's position in its window is added because the root receives events in window
        // coordinates.
        x += at[0];
        y += at[1];
        String name = String.valueOf(view);
        assertTrue(name + " shows", view.isShown());
        assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        // Checked after conversion and against the root's size, so a point outside the window
        // fails the test instead of dispatching to nothing.
        assertTrue(name + " lies on screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        return new float[]{x, y};
    }
}
