/*
 * Custom RecyclerView layout that keeps a single horizontal offset in pixels and places every item
 * by arithmetic, with no stored child positions. onLayoutChildren clamps the offset and fills.
 * scrollHorizontallyBy moves the offset within 0..maxOffset and refills. scrollToPosition jumps to
 * a page start and requests layout. The scroll range and extent reported back both come from the
 * same page width, so PagingScrollHelper sees whole pages.
 */
package com.cydelor.storyart.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Horizontal pages of rows × columns items, filled row by row; each page is as wide as the list.
 * For example with 2 × 4, item 9 sits on page 1, row 0, column 1.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    /**
     * Pixels scrolled from the left edge of page 0, kept between 0 and maxOffset.
     */
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageCount() {
        int perPage = rows * columns;
        // Ceiling division: with 2 x 4 cells and 17 items, (17 + 7) / 8 = 3 pages.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int maxOffset() {
        // This is the left edge of the last page: 3 pages that are 300 wide give 600. An empty
        // list gives -width, which is clamped to 0.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    private Rect itemRect(int position) {
        int perPage = rows * columns;
        int index = position % perPage;
        int itemWidth = pageWidth() / columns;
        int itemHeight = pageHeight() / rows;
        // Cells come from integer division, so leftover pixels stay unused at the right and
        // bottom. A page 303 wide with 4 columns gives cells 75 wide and 3 spare pixels.
        int left = (position / perPage) * pageWidth() + (index % columns) * itemWidth;
        int top = (index / columns) * itemHeight;
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In pre-layout, and for an empty list, every view goes back to the recycler and nothing
        // is placed.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Keeps the offset valid after items are removed or the width shrinks. For example, 900
        // drops to 600 when only 3 pages of 300 remain.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    /**
     * Lays out the items whose cells overlap the visible page area.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every fill first scraps all children, then re-adds only those still visible.
        detachAndScrapAttachedViews(recycler);
        // Nothing is placed until the list has a size, since cells would be 0 wide.
        if (pageWidth() <= 0 || pageHeight() <= 0) {
            return;
        }
        Rect visible = new Rect(offsetX, 0, offsetX + pageWidth(), pageHeight());
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = itemRect(i);
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
            // Cell rectangles are in strip coordinates. Subtracting offsetX and adding padding
            // turns them into view coordinates.
            layoutDecorated(child, getPaddingLeft() + rect.left - offsetX, getPaddingTop() + rect.top,
                    getPaddingLeft() + rect.right - offsetX, getPaddingTop() + rect.bottom);
        }
        // Views that scrolled out stay scrapped until recycled here.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the part of dx actually applied is returned. At offset 550 with a maximum of 600, a
        // dx of 100 consumes 50.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps without animation or clamping; the clamp happens in the layout pass that
        // requestLayout triggers.
        offsetX = (position / (rows * columns)) * pageWidth();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return pageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}
