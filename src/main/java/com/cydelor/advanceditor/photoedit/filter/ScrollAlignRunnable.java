/*
 * Adjusts the filter list's scroll after a selection by measuring the item views at two adapter
 * positions. Each measured gap is compared against scrollOffset. scrollBySteps is then called with
 * false for the start-side item, at secondPosition, and with true for the end-side item, at
 * firstPosition. Extra dp padding depends on which filter is selected and on divider visibility.
 * Both holders are stored on the adapter for later use.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.view.View;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

class ScrollAlignRunnable implements Runnable {
    final FilterEditRecyclerAdapter adapter;
    final int firstPosition;
    final int secondPosition;
    final int itemWidth;
    final int selectedPosition;
    final Filter filter;
    final int scrollOffset;
    final int limit;

    ScrollAlignRunnable(FilterEditRecyclerAdapter adapter, int firstPosition, int secondPosition, int itemWidth, int selectedPosition, Filter filter, int scrollOffset, int limit) {
        this.adapter = adapter;
        this.firstPosition = firstPosition;
        this.secondPosition = secondPosition;
        this.itemWidth = itemWidth;
        this.selectedPosition = selectedPosition;
        this.filter = filter;
        this.scrollOffset = scrollOffset;
        this.limit = limit;
    }

    @Override
    public void run() {
        // The holder at firstPosition is stored as lastVisibleHolder, and the one at
        // secondPosition as firstVisibleHolder.
        adapter.lastVisibleHolder = adapter.editListView.getmRecyclerView().findViewHolderForAdapterPosition(firstPosition);
        adapter.firstVisibleHolder =
                adapter.editListView.getmRecyclerView().findViewHolderForAdapterPosition(secondPosition);
        // If either position has no laid-out view, nothing can be measured, so no scroll happens.
        if (adapter.lastVisibleHolder == null || adapter.firstVisibleHolder == null) {
            return;
        }
        View target = adapter.firstVisibleHolder.itemView;
        int firstLeft = target.getLeft();
        int firstRight = target.getRight();
        int lastLeft = adapter.lastVisibleHolder.itemView.getLeft();
        // Space between the end-side item's right edge and the screen edge. Example: a 1080 px
        // screen, a 200 px item and a left of 820 give 60.
        int lastRight =
                ScreenSizeUtil.getScreenWidth() - itemWidth - lastLeft;

        // The selected item is the start-side one. The scroll distance is scrollOffset minus its
        // left edge, plus 16 dp when it is the first filter and its divider is hidden.
        if (secondPosition >= 0 && selectedPosition == secondPosition) {
            if (filter == adapter.filters.get(0) &&
                    ((FilterEditRecyclerAdapter.FilterViewHolder) adapter.firstVisibleHolder).filterItemView.getmDevider().getVisibility() != View.VISIBLE) {
                adapter.editListView.scrollBySteps(false, scrollOffset - firstLeft + DensityUtil.dpToPx(adapter.activity, 16.0F));
            } else {
                adapter.editListView.scrollBySteps(false, scrollOffset - firstLeft);
            }
        } else if (secondPosition >= 0 && selectedPosition - 1 == secondPosition && firstRight <= scrollOffset) {
            adapter.editListView.scrollBySteps(false, scrollOffset - firstRight);

        }

        // End-side checks run only while firstPosition is below limit.
        if (firstPosition < limit) { //还没到头
            if (selectedPosition == firstPosition) {
                // Selecting the last favorite adds 16 dp when its divider is visible.
                if (adapter.favoriteFilters.size() > 0 &&
                        filter == adapter.favoriteFilters.get(adapter.favoriteFilters.size() - 1) &&
                        ((FilterEditRecyclerAdapter.FilterViewHolder) adapter.lastVisibleHolder).filterItemView.getmDevider().getVisibility() == View.VISIBLE) {
                    adapter.editListView.scrollBySteps(true, (scrollOffset) - lastRight + scrollOffset - DensityUtil.dpToPx(adapter.activity, 9.0F) + DensityUtil.dpToPx(adapter.activity, 16.0F));
                } else {
                    adapter.editListView.scrollBySteps(true, (scrollOffset) - lastRight + scrollOffset - DensityUtil.dpToPx(adapter.activity, 9.0F));

                }
            } else if (selectedPosition + 1 == firstPosition) {
                // The end-side item follows the selected one. Normally the list scrolls by the
                // single shortfall minus 9 dp. While updating, it instead scrolls by the doubled
                // offset once, then clears the flag.
                if (lastRight <= scrollOffset && !adapter.updating) {
                    adapter.editListView.scrollBySteps(true, scrollOffset - lastRight - DensityUtil.dpToPx(adapter.activity, 9.0F));
                }
                if (adapter.updating) {
                    adapter.editListView.scrollBySteps(true, (scrollOffset) - lastRight + scrollOffset - DensityUtil.dpToPx(adapter.activity, 9.0F));
                    adapter.updating = false;
                }
            } else if (selectedPosition - 1 == firstPosition) {
                adapter.editListView.scrollBySteps(true, (scrollOffset) - lastRight + scrollOffset - DensityUtil.dpToPx(adapter.activity, 9.0F));
            }
        }

    }
}
