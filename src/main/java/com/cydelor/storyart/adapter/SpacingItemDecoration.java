/*
 * Gives each item in the story grid negative side offsets by column and a fixed top gap.
 */
package com.cydelor.storyart.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    final MyStoryAdapter adapter;
    final int edgeSpacing;
    final int middleSpacing;
    final int topSpacing;

    SpacingItemDecoration(MyStoryAdapter adapter, int edgeSpacing, int middleSpacing, int topSpacing) {
        this.adapter = adapter;
        this.edgeSpacing = edgeSpacing;
        this.middleSpacing = middleSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // three columns: negative horizontal offsets pull neighbouring items together
        int modulo3 = childLayoutPosition % 3;
        // Position 4 gives 1, the middle column, so it gets left -edgeSpacing and right
        // -middleSpacing; the first column sets only a right offset and the last only a left one.
        if (modulo3 == 0) {
            outRect.right = -1 * edgeSpacing;
        } else if (modulo3 == 1) {
            outRect.left = -1 * edgeSpacing;
            outRect.right = -1 * middleSpacing;
        } else if (modulo3 == 2) {
            outRect.left = -1 * middleSpacing;
        }
        // Every item, including those in the first row, gets topSpacing above it.
        outRect.top = topSpacing;
    }
}
