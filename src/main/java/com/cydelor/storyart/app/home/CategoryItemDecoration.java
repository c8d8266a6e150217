/*
 * Sets the margins of each card in a horizontal category row from spacing values the fragment read
 * in onCreateView. The row's outer ends get edgeSpacing, and the cards between them overlap.
 */
package com.cydelor.storyart.app.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    final HomeFragment.CategoryRowViewHolder row;
    final HomeFragment fragment;

    CategoryItemDecoration(HomeFragment.CategoryRowViewHolder row, HomeFragment fragment) {
        this.row = row;
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = row.adapter.getItemCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        // Items after the first get a negative left inset so they overlap slightly
        if (itemPosition == 0) {
            outRect.left = fragment.edgeSpacing;
        } else {
            outRect.left = fragment.leftSpacing * -1;
        }
        outRect.top = fragment.topSpacing;
        // Example with three items: position 0 gets left edgeSpacing and right rightSpacing,
        // position 1 gets left -leftSpacing and right rightSpacing, and position 2 gets left
        // -leftSpacing and right edgeSpacing. A single item gets edgeSpacing on both sides.
        if (itemPosition == count - 1) {
            outRect.right = fragment.edgeSpacing;
        } else {
            outRect.right = fragment.rightSpacing;
        }
        outRect.bottom = fragment.edgeSpacing;
    }

}
