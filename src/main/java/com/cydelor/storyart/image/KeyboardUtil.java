/*
 * Watches the activity's decor view on every global layout and compares the window height with the
 * bottom of the visible frame. The difference is the keyboard height, and small gaps count as
 * zero. The listener hears only of changes, starting with the first layout.
 */
package com.cydelor.storyart.image;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Reports the soft keyboard height by watching the visible frame of the activity window.
 */
public class KeyboardUtil {

    public interface OnKeyboardListener {
        /**
         * @param height          keyboard height in pixels, 0 when it is hidden
         * @param availableHeight bottom of the window area the keyboard leaves visible
         */
        void onKeyboardChanged(int height, int availableHeight);
    }

    /**
     * The listener is called on every change of the keyboard height, starting with the first
     * layout pass. Gaps below 15% of the window (navigation bars) count as no keyboard.
     */
    public static void observeKeyboardHeight(Activity activity, EditText editText, OnKeyboardListener listener) {
        // The decor view covers the whole window, so its visible frame shrinks when the keyboard
        // opens.
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(root, listener));
    }

    private static class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View root;
        private final OnKeyboardListener listener;
        /**
         * Reused on every layout pass so no Rect is allocated each time.
         */
        private final Rect visible = new Rect();
        /**
         * -1 matches no real height, so the first pass always reports, even a 0.
         */
        private int lastHeight = -1;

        LayoutWatcher(View root, OnKeyboardListener listener) {
            this.root = root;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            root.getWindowVisibleDisplayFrame(visible);
            // The root view's full height, including the part under the keyboard.
            int windowHeight = root.getRootView().getHeight();
            int height = windowHeight - visible.bottom;
            // Example: window 2000 gives a limit of 300; a gap of 120 becomes 0, and a visible
            // bottom of 1200 gives 800.
            if (height < windowHeight * 0.15f) {
                height = 0;
            }
            // Global layout fires often; repeating the same height is suppressed.
            if (height != lastHeight) {
                lastHeight = height;
                listener.onKeyboardChanged(height, visible.bottom);
            }
        }
    }
}
