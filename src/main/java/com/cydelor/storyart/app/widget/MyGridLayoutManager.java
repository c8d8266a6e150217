/*
 * GridLayoutManager subclass that adds no behaviour; it only forwards the context and span count.
 */
package com.cydelor.storyart.app.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The My Stories grid.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
