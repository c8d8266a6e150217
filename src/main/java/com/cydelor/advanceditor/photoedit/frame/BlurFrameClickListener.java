/*
 * Handles taps on the blur strip, using the tapped view's id as its list index to swap in the
 * pressed icon, report that frame and store its name in the shared edit state.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.view.View;

class BlurFrameClickListener implements View.OnClickListener {
    final FrameBlurList blurList;

    BlurFrameClickListener(FrameBlurList blurList) {
        this.blurList = blurList;
    }

    @Override
    public void onClick(View v) {
        if (blurList.frameChooseListener == null) {
            return;
        }
        // Every icon goes back to normal first, so only the tapped one shows pressed.
        blurList.resetIcons();
        int index = v.getId();
        blurList.thumbViews.get(index).setImageResource(blurList.pressedIcons[index]);
        blurList.frameChooseListener.onFrameChoose(blurList.frames.get(index));
        FrameEditState.selectedFrameName = blurList.frames.get(index).getName();
    }
}
