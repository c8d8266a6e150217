/*
 * Pairs a picker icon resource with the Frame it applies, as one row of the frame adapter; neither
 * field changes after construction.
 */
package com.cydelor.advanceditor.photoedit.frame;

import com.lanrovo.render.engine.data.Frame;

public class FrameItem {
    private int iconRes;
    private Frame frame;

    public FrameItem(int iconRes, Frame frame) {
        this.iconRes = iconRes;
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }

    public int getIconRes() {
        return iconRes;
    }

}
