/*
 * Adds vertical space between store list rows. Each row gets itemPadding above it, except the
 * first, which gets two thirds of it. The last row also gets itemPadding below.
 */
package com.cydelor.storyart.store;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    final StoreAdapter adapter;

    SpaceItemDecoration(StoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position == 0) {
            // Integer math, so itemPadding 30 gives 20, and 31 also gives 20 (62 / 3).
            outRect.top = (adapter.itemPadding * 2 / 3);
        } else {
            outRect.top = adapter.itemPadding;
        }
        // The last row is found from the adapter's items list, so that list must match what the
        // RecyclerView shows.
        if (position == adapter.items.size() - 1) {
            outRect.bottom = adapter.itemPadding;
        }
    }
}
