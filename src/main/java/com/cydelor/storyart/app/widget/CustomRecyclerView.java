/*
 * RecyclerView subclass that adds no behaviour. Its only constructor takes an AttributeSet, so it
 * is meant to be inflated from XML.
 */
package com.cydelor.storyart.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The home page's vertical list of sections (fragment_templates_ex).
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
