/*
 * Adds a left inset before the first item of a RecyclerView and leaves the offsets of every other
 * item untouched.
 */
package com.cydelor.storyart.app.mv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 第一项左侧留出间距
 */
class FirstItemOffsetDecoration extends RecyclerView.ItemDecoration {

    final MvSelectPhotoAdjustView adjustView;
    final int leftOffset;

    FirstItemOffsetDecoration(MvSelectPhotoAdjustView view, int leftOffset) {
        this.adjustView = view;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Only layout position 0 gets the inset; with leftOffset 24, for example, the first item
        // starts 24 px in and later items keep their default offsets.
        if (position == 0) {
            outRect.left = leftOffset;
        }
    }
}
