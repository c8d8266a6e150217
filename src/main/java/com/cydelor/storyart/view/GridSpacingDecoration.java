/*
 * Item decoration for the sticker grids made by StickPagerAdapter. It gives each cell a bottom gap
 * of R.dimen.dp_10 pixels.
 */
package com.cydelor.storyart.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final StickPagerAdapter pagerAdapter;
    GridSpacingDecoration(StickPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         // Only the bottom edge gets a gap. The dimension is looked up again each time an item is
         // measured.
         outRect.bottom = this.pagerAdapter.context.getResources().getDimensionPixelSize(R.dimen.dp_10);
    }
}
