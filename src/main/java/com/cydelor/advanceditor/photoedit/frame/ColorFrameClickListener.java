/*
 * Reports the tapped solid-color frame, found by using the view's id as its index in the list, and
 * records its name as the current selection; taps are ignored until a listener is set.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.view.View;

class ColorFrameClickListener implements View.OnClickListener {
    final FrameColorList colorList;

    ColorFrameClickListener(FrameColorList colorList) {
        this.colorList = colorList;
    }

    @Override
    public void onClick(View v) {
        if (colorList.frameChooseListener == null) {
            return;
        }
        colorList.frameChooseListener.onFrameChoose(colorList.frames.get(v.getId()));
        FrameEditState.selectedFrameName = colorList.frames.get(v.getId()).getName();
    }
}
