/*
 * Adds no behaviour to FrameLayout; only the distinct type matters. It offers only the Context
 * constructor, so it is created in code.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that clips one preview video to its cell in the static story preview; the editor finds
 * the preview videos by this type.
 */
public class StPreviewFrameLayout extends FrameLayout {
    public StPreviewFrameLayout(Context context) {
        super(context);
    }
}
