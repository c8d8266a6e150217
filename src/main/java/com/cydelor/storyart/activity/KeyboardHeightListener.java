/*
 * Reacts to keyboard height changes in NewStoryEditActivity. It shifts mainLayoutExt vertically so
 * the edited text stays visible, then tells the edit panel the keyboard height and which buttons
 * to show. The translation is reset, then set in up to two steps; the bottom-panel step overrides
 * the keyboard step. The activity's touchY keeps the last bottom-panel offset between calls.
 */
package com.cydelor.storyart.activity;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydelor.storyart.image.KeyboardUtil;

class KeyboardHeightListener implements KeyboardUtil.OnKeyboardListener {
    final NewStoryEditActivity activity;
    final EditText editText;

    KeyboardHeightListener(NewStoryEditActivity activity, EditText et) {
        this.activity = activity;
        this.editText = et;
    }


    @Override
    public void onKeyboardChanged(int height, int availableHeight) {
        if (this.activity.currentTextView != null) {
            RectF rect = this.activity.currentTextView.getRectTextLayoutDst();

            NewStoryEditActivity activity2 = this.activity;
            // Start from no translation so an earlier shift does not stack with the new one.
            activity2.mainLayoutExt.setTranslationY(0.0f);
            if (height > 0) {
                ViewGroup editsContainer = (ViewGroup) editText.getParent();
                int h9 = editsContainer.getHeight();
                // other is the container height left after the edit text, e.g. 600 - 100 = 500; a
                // 700 px keyboard then gives an overlap of 200.
                int other = h9 - editText.getHeight();

                int overlap = height - other;
                if (overlap > 0) {
                    float offset = overlap;
                    // The layout moves down by the overlap only when lifting the text by that
                    // amount would put its top above zero.
                    if (rect.top - offset < 0.0f) {
                        activity2.mainLayoutExt.setTranslationY(offset);
                    }
                }
            }

            // 0 is View.VISIBLE. With the bottom panel shown, the layout is lifted by how far the
            // text's bottom passes the panel's top, e.g. panel top 1500 and text bottom 1600 gives
            // -100.
            if (activity2.editPanel.getBottomPanel().getVisibility() == 0) {
                float h2 = activity2.mainLayoutExt.getTop() + rect.bottom;
                float offset = activity2.editPanel.getBottomPanel().getTop() - h2;

                if (offset < 0.0f) {
                    RelativeLayout layout2 = activity2.mainLayoutExt;
                    boolean outBound = activity2.currentTextView.isOutOfBounds();
                    if (outBound) {
                        // keep the largest shift seen so far while the text stays out of bounds
                        float lastOffset = activity2.touchY;
                        if (lastOffset != 0.0f) {
                            offset = Math.max(lastOffset, offset);
                        }
                        activity2.touchY = offset;
                    }
                    layout2.setTranslationY(offset);
                }
            }

        }

        // The panel gets the height even when no text view is selected.
        this.activity.editPanel.setmKeyBordHeight(height);
        if (height == 0) {
            this.activity.mainLayoutExt.scrollTo(0, 0);
            this.activity.editPanel.setKeyboardVisible(false);
            this.activity.editPanel.setEditButtonVisible(true);
        } else {
            this.activity.editPanel.setKeyboardVisible(true);
            this.activity.editPanel.setEditButtonVisible(false);
        }
    }
}
