package com.cydelor.storyart.app.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tracks the category row's drag state and visible range. The adapter needs no range: each preview
 * starts and pauses as its view attaches and detaches.
 */
class CategoryScrollListener extends RecyclerView.OnScrollListener {
    int firstVisible;
    int lastVisible;
    boolean isDragging;
    final HomeFragment.CategoryRowViewHolder row;
    final HomeFragment fragment;
    final LinearLayoutManager layoutManager;

    CategoryScrollListener(HomeFragment.CategoryRowViewHolder row, HomeFragment fragment, LinearLayoutManager layoutManager) {
        this.row = row;
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isDragging = false;
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;

            // Settling is counted as dragging too, so the flag is false only once the list is
            // fully idle.
            case RecyclerView.SCROLL_STATE_SETTLING:
                isDragging = true;
                break;

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Either value may be RecyclerView.NO_POSITION (-1) when nothing is laid out.
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
    }
}
