/*
 * Lays the waveform items out in one horizontal row after a fixed start gap, and scrolls them by a
 * pixel offset clamped between zero and a maximum derived from the clip length. onLayoutChildren
 * measures item zero, builds one frame per item and lays out the frames that meet the visible
 * window. scrollHorizontallyBy moves the offset and repeats that visible pass. MusicAdjustView
 * sets the mask unit, scale ratio and stop index and reads back the current second, while
 * WaveRecyclerView reads the offset and the mask rectangles to draw its overlays.
 */
package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.common.toast.LogUtil2;

public class WaveLayoutManager extends LinearLayoutManager {

    private final float speedFactor = 50f;
    /**
     * Per-item frames in unscrolled coordinates, rebuilt on each onLayoutChildren;
     * layoutVisibleItems depends on them already existing.
     */
    private SparseArray<Rect> itemRects;
    /**
     * Pixels scrolled, kept between 0 and maxHorizontalOffset by scrollHorizontallyBy.
     */
    private int horizontalOffset = 0;
    /**
     * itemWidth * scaleRatio, recomputed on each layout pass.
     */
    private int maxHorizontalOffset = 0;
    /**
     * Starts at 40dp and is replaced by the measured width of item 0 on layout.
     */
    private int itemWidth = 0;
    /**
     * Seconds per item; getCurrentSecond divides by it.
     */
    private int maskUnit;
    /**
     * Scrollable distance in item widths; 0 means no scrolling.
     */
    private float scaleRatio = 0.0f;
    private int stopIndex;
    /**
     * Fixed 40dp gap before the first item; it keeps that value even after itemWidth is
     * remeasured.
     */
    private int initialOffset = 0;

    public WaveLayoutManager(Context context) {
        super(context);
        setOrientation(LinearLayoutManager.HORIZONTAL);
        this.itemWidth = DensityUtil.dp2px(context, 40);
        this.initialOffset = this.itemWidth;
    }

    /**
     * Recycles attached children that fall outside the window, then adds and lays out every item
     * whose frame meets it, at the frame shifted left by horizontalOffset. The window is in
     * unscrolled coordinates, so offset 100 with a visible width of 600 covers 100 to 700.
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        Rect visibleRect =
                new Rect(
                        this.horizontalOffset,
                        0,
                        this.horizontalOffset + getVisibleWidth(),
                        getVisibleHeight());
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.set(
                    getDecoratedLeft(child),
                    getDecoratedTop(child),
                    getDecoratedRight(child),
                    getDecoratedBottom(child));
            if (!Rect.intersects(visibleRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        for (int j = 0; j < getItemCount(); j++) {
            Rect rect = itemRects.get(j);
            if (Rect.intersects(visibleRect, rect)) {
                View scrap = recycler.getViewForPosition(j);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);
                calculateItemDecorationsForChild(scrap, new Rect());
                layoutDecorated(
                        scrap,
                        rect.left - this.horizontalOffset,
                        rect.top,
                        rect.right - this.horizontalOffset,
                        rect.bottom);
            }
        }
    }

    private int getVisibleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * The area from the end of the clip window to the right edge: initialOffset 120, stopIndex 5
     * and itemWidth 114 start it at 690 plus the left padding.
     */
    public Rect getMaxMaskRect() {
        int maxOffsetTime = this.stopIndex;
        int stopWidth = this.initialOffset + maxOffsetTime * getItemWidth();
        return new Rect(
                stopWidth + getPaddingLeft(),
                getPaddingTop(),
                getWidth(),
                getHeight() - getPaddingBottom());
    }

    public int getMaxHorizontalOffset() {
        return this.maxHorizontalOffset;
    }

    /**
     * The left mask grows as the wave scrolls. With initialOffset 120, no padding and offset 50 it
     * spans 70 to 120, and from offset 120 on it spans 0 to 120. It is null at offset 0.
     */
    public Rect getMaskRect() {
        if (horizontalOffset <= 0) {
            return null;
        }
        int maskRight = Math.max(this.initialOffset - getPaddingLeft() - horizontalOffset, 0);
        return new Rect(
                maskRight + getPaddingLeft(),
                getPaddingTop(),
                this.initialOffset,
                getHeight() - getPaddingBottom());
    }

    /**
     * Pixels per second are itemWidth / maskUnit, using integer division: width 114 and unit 3
     * give 38 px per second, so offset 100 is second 2.
     */
    public int getCurrentSecond() {
        if (horizontalOffset <= 0) {
            return 0;
        }
        return horizontalOffset / (this.itemWidth / maskUnit);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        // Every item is assumed to be as wide and tall as item 0, which is measured here.
        detachAndScrapAttachedViews(recycler);
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        int sw = getDecoratedMeasuredWidth(scrap);
        int sh = getDecoratedMeasuredHeight(scrap);
        this.itemWidth = sw;
        if (this.itemWidth > 0) {
            // For example, a width of 114 and a ratio of 5/3 allow about 190 pixels of scroll.
            this.maxHorizontalOffset = (int) (this.itemWidth * scaleRatio);
        }
        itemRects = new SparseArray<>();
        // Frames start after the fixed gap and the left padding, and then sit edge to edge.
        int left = this.initialOffset + getPaddingLeft();
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame =
                    new Rect(
                            left,
                            getPaddingTop(),
                            left + sw,
                            getPaddingTop() + sh);
            itemRects.put(i, frame);
            left += sw;
        }
        layoutVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children are scrapped first and re-added at the new offset by layoutVisibleItems. The
        // returned dx is the distance consumed, which RecyclerView passes on to onScrolled.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            horizontalOffset = 0;
            dx = 0;
        }
        // A left scroll stops at zero: offset 30 with dx -50 becomes dx -30.
        if ((dx < 0) && (this.horizontalOffset + dx < 0)) {
            dx = -this.horizontalOffset;
        }
        // A right scroll stops at the maximum: offset 150, maximum 160 and dx 20 overshoot by 10,
        // so dx becomes 160 - 150 = 10.
        if (dx > 0) {
            int offset = this.horizontalOffset - this.maxHorizontalOffset;
            LogUtil2.logError(
                    "WaveLayoutManager", "dx " + dx + " offset " + offset + " mMaxHorizontalOffset:" + this.maxHorizontalOffset);
            if (this.horizontalOffset + dx - this.maxHorizontalOffset > 0) {
                dx = -offset;
            }
        }
        offsetChildrenHorizontal(-dx);
        // The items are laid out again at the new offset.
        horizontalOffset += dx;
        layoutVisibleItems(recycler, state);
        LogUtil2.logError("WaveLayoutManager", "dx " + dx + " mHorizontalOffset " + horizontalOffset);
        return dx;
    }

    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced with horizontal.
        super.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        // Uses WaveSmoothScroller, whose speed comes from screen density.
        WaveSmoothScroller scroller = new WaveSmoothScroller(this, rv.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public int getItemWidth() {
        return this.itemWidth;
    }

    public void setMaskUnit(int maskUnit) {
        this.maskUnit = maskUnit;
    }

    public int getHorizontalOffset() {
        return this.horizontalOffset;
    }

    public void setScaleRatio(float scaleRatio) {
        // Negative ratios are ignored; a new ratio takes effect on the next onLayoutChildren.
        if (scaleRatio < 0) {
            return;
        }
        this.scaleRatio = scaleRatio;
    }

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }
}
