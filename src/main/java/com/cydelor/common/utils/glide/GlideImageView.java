/*
 * ImageView for XML inflation that gives each view its own GlideConfig, built from the view's
 * context, and keeps width and height fields starting at -1.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使用GlideConfig的ImageView
 */
public class GlideImageView extends ImageView {
    private GlideConfig glideConfig;
    private int overrideWidth = -1;
    private int overrideHeight = -1;

    public GlideImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The first view created in a process also opens the shared preferences.
        glideConfig = GlideConfig.create(context);
    }

}
