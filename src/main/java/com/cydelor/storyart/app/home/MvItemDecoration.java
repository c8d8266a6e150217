/*
 * Gives MV row cards the same margins as the category row: edgeSpacing at the outer ends, a
 * negative left inset between cards, and top and bottom taken from the fragment.
 */
package com.cydelor.storyart.app.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class MvItemDecoration extends RecyclerView.ItemDecoration {
    final HomeFragment.MvRowViewHolder row;
    final HomeFragment fragment;

    MvItemDecoration(HomeFragment.MvRowViewHolder row, HomeFragment fragment) {
        this.row = row;
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The count is read on every call, so after the items change, the new last position gets
        // the right edge. With one item, position 0 is both first and last.
        int count = row.mvAdapter.getItemCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        if (itemPosition == 0) {
            outRect.left = fragment.edgeSpacing;
        } else {
            outRect.left = fragment.leftSpacing * -1;
        }
        outRect.top = fragment.topSpacing;
        if (itemPosition == count - 1) {
            outRect.right = fragment.edgeSpacing;
        } else {
            outRect.right = fragment.rightSpacing;
        }
        outRect.bottom = fragment.edgeSpacing;
    }

}
