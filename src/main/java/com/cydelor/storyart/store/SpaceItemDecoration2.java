/*
 * Adds spacing pixels to the right offset of every item, so consecutive items are separated by
 * that gap and the last item also gets it after its right edge.
 */
package com.cydelor.storyart.store;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    final SubscribeActivity activity;
    final int spacing;

    SpaceItemDecoration2(SubscribeActivity activity, int spacing) {
        this.activity = activity;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.right + this.spacing;
    }
}
