/*
 * Keeps the MV row's adapter informed while its horizontal list scrolls. The adapter is locked
 * during drag and fling and unlocked when the list is idle. Each scroll step passes the first and
 * last visible positions to setRange.
 */
package com.cydelor.storyart.app.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MvScrollListener extends RecyclerView.OnScrollListener {
    final HomeFragment.MvRowViewHolder row;
    final HomeFragment fragment;

    MvScrollListener(HomeFragment.MvRowViewHolder row, HomeFragment fragment) {
        this.row = row;
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling share one branch, so a fling that follows a drag stays locked
        // until the list comes to rest.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (row.mvAdapter != null){
                    row.mvAdapter.setLocked(false);
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (row.mvAdapter != null){
                    row.mvAdapter.setLocked(true);
                }
                break;

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The layout manager is read from the row's own list on each step; if it is not a
        // LinearLayoutManager, no range is sent.
        RecyclerView.LayoutManager testlayoutManager = row.recyclerView.getLayoutManager();
        if (testlayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) testlayoutManager;
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // When no child is laid out, both positions are -1 and are passed to setRange as they
            // are.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            if (row.mvAdapter != null) {
                row.mvAdapter.setRange(firstVisible, lastVisible);
            }
        }
    }
}
