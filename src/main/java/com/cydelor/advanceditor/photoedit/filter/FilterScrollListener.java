/*
 * Watches horizontal scrolling of the filter list and decides whether to ask the list view for a
 * left or right arrow hint. onScrolled adds each dx to a running total, and the start of a drag
 * resets that total and the start time. When a fling begins settling, the total is turned into a
 * dp distance and a speed. A hint is shown only while the stamp manager reports no stamp, and
 * going idle clears the "arrow" stamp.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;

class FilterScrollListener extends RecyclerView.OnScrollListener {
    final FilterEditListView listView;
    /**
     * Pixels scrolled horizontally since the last drag began; positive values mean rightward
     * movement.
     */
    private int totalDx = 0;
    /**
     * System.nanoTime() reading taken when the last drag began.
     */
    private long lastScrollTime = 0L;

    FilterScrollListener(FilterEditListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        totalDx += dx;
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        int elapse;
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                lastScrollTime = System.nanoTime();
                totalDx = 0;
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                listView.stampManager.setStamp("arrow", false);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                View firstItem = layoutManager.findViewByPosition(0);
                View lastItem = layoutManager.findViewByPosition(itemCount - 1);
                // No hint is shown when the list already sits at an end: the first item starts at
                // or right of the left edge, or the last item ends within the width.
                if (firstItem != null && firstItem.getLeft() >= 0) {
                    return;
                } else if (lastItem != null && lastItem.getRight() <= layoutManager.getWidth()) {
                    return;
                } else {
                    // elapsed time since the drag started, in tenths of a second
                    elapse = (int) ((System.nanoTime() - lastScrollTime) / 100000000);
                    // Clamps a negative elapsed time to zero, so the divisor below is at least 1.
                    elapse = elapse < 0 ? 0 : elapse;
                    int dx = DensityUtil.pxToDp(listView.context, totalDx);
                    // Average dp per tenth of a second, where the +1 avoids dividing by zero.
                    // Example: 120 dp over 2 tenths gives 120 / 3 = 40, which is above 30, and 120
                    // is above 50, so the right arrow is shown.
                    int speed = dx / (elapse + 1);
                    System.out.println("Scroll Changed.elapse=" + elapse + " dx=" + dx);
                    if (speed > 30 && dx > 50) {
                        if (!listView.stampManager.isStamped()) {
                            listView.showRightArrow();
                        }
                    } else if (speed < -30 && dx < -50) {
                        if (!listView.stampManager.isStamped()) {
                            listView.showLeftArrow();
                        }
                    }
                }
                break;
        }
        super.onScrollStateChanged(recyclerView, scrollState);
    }
}
