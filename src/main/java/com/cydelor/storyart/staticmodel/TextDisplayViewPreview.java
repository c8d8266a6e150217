/*
 * Reuses the editing text view for display only. loadIcons is overridden with an empty body, so no
 * handle bitmaps are loaded.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;

/**
 * Text view of the dynamic preview. It is never selected, so it loads no handle icons.
 */
public class TextDisplayViewPreview extends TextDisplayView {
    public TextDisplayViewPreview(Context context) {
        super(context);
    }

    @Override
    protected void loadIcons() {
    }
}
