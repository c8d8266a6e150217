/*
 * Scrolls StoryEditActivity's main layout while the keyboard is open so the selected sticker stays
 * visible, and resets the scroll when it closes. It also keeps the edit panel's keyboard height
 * and buttons in step.
 */
package com.cydelor.storyart.activity;

import android.widget.EditText;

import com.cydelor.advanceditor.editbase.network.NavBarUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.image.KeyboardUtil;

class StoryKeyboardListener implements KeyboardUtil.OnKeyboardListener {
    final StoryEditActivity activity;
    final EditText editText;

    StoryKeyboardListener(StoryEditActivity activity, EditText et) {
        this.activity = activity;
        this.editText = et;
    }

    @Override
    public void onKeyboardChanged(int height, int availableHeight) {
        int dimen2;
        float top;

        // dimen2 is a dp_218 allowance, plus the navigation bar height when the device has one.
        if (NavBarUtil.hasNavigationBar(this.activity)) {
            dimen2 = this.activity.getResources().getDimensionPixelSize(R.dimen.dp_218) + StoryEditActivity.getNavigationBarHeight(this.activity);
        } else {
            dimen2 = this.activity.getResources().getDimensionPixelSize(R.dimen.dp_218);
        }

        this.activity.storyEditPanel.setmKeyBordHeight(height);
        if (height == 0) {
            this.activity.editorMainLayoutExt.scrollTo(0, 0);
            // With the keyboard down the keyboard button shows; with it up, the edit button.
            this.activity.storyEditPanel.setEditButtonVisible(false);
            this.activity.storyEditPanel.setKeyboardButtonVisible(true);
        } else {
            if (this.activity.secondaryStickerBitmap != null && this.activity.collageView != null) {
                // bottom4 is the keyboard height less the allowance, edit text height and both
                // paddings, negated. For example, keyboard 900, allowance 600, edit text 100 and
                // paddings of 10 give -420.
                int bottom = -(height - dimen2);
                int bottom2 = bottom - this.editText.getHeight();
                int topPadding = this.editText.getPaddingBottom();
                int bottom3 = bottom2 - topPadding;
                int paddingTop = this.editText.getPaddingTop();
                int bottom4 = bottom3 - paddingTop;
                // top is posY minus half the sticker height, moved by the collage view's top into
                // layout coordinates.
                top = this.activity.secondaryStickerBitmap.getPosY() - (this.activity.secondaryStickerBitmap.getSticker().getHeight() / 2);
                top += this.activity.collageView.getTop();
                // If top plus bottom4 is at or above the collage top, scroll by bottom4.
                // Otherwise, a top at or past availableHeight scrolls by the excess, e.g. 1500
                // against 1200 scrolls 300.
                if (top + bottom4 <= this.activity.collageView.getTop()) {
                    this.activity.editorMainLayoutExt.scrollTo(0, bottom4);
                } else if (top >= availableHeight) {
                    this.activity.editorMainLayoutExt.scrollTo(0, (int) (top - availableHeight));
                }
            }
            this.activity.storyEditPanel.setEditButtonVisible(true);
            this.activity.storyEditPanel.setKeyboardButtonVisible(false);
        }

    }
}
