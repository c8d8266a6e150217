/*
 * Tells the grid's layout manager how many columns each item takes.
 */
package com.melnetor.gallery.version2;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Each grid item spans the columns its PhotoInfo asks for.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final LayoutAdapterEx adapter;

    GridSpanSizeLookup(LayoutAdapterEx adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        // Each item's PhotoInfo decides how many columns it spans.
        return adapter.mData.get(position).getSpanSize();
    }
}
