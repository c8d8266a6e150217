/*
 * Wraps one RecyclerView through a fling listener and a scroll listener. Flings and drag endings
 * both call settleOn, which smooth-scrolls to a clamped page. When scrolling goes idle exactly on
 * a boundary, notifyPage records the page and tells the listener. currentPage is the only shared
 * state; -1 means no page is known yet.
 */
package com.cydelor.storyart.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontally scrolling RecyclerView stop on whole pages, one list width each: a fling
 * moves one page on, a drag settles on the nearest page. The listener hears every page change.
 */
public class PagingScrollHelper {
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    private int currentPage = -1;

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new PageFlingListener());
        recyclerView.addOnScrollListener(new PageScrollListener());
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting pages again for the list's current layout manager.
     */
    public void updateLayoutManager() {
        // With -1 here, the next notifyPage always fires, even for an unchanged page number.
        currentPage = -1;
    }

    public void scrollToPage(int page) {
        if (recyclerView == null) {
            return;
        }
        // Scrolls by the page start minus the current offset. Page 2 of width 300 at offset 150
        // scrolls 450. The listener is told at once, without waiting for idle.
        recyclerView.scrollBy(page * pageWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
        notifyPage(page);
    }

    private int pageWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private void notifyPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }

    private void settleOn(int page) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        // The last page index comes from the scroll range: a range of 900 and a width of 300 give
        // 899 / 300 = 2.
        int last = Math.max(0, (recyclerView.computeHorizontalScrollRange() - 1) / width);
        page = Math.max(0, Math.min(last, page));
        recyclerView.smoothScrollBy(page * width - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    private class PageFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // When no page is known yet, a fling counts from page 0. Zero velocity settles on the
            // same page.
            int page = Math.max(currentPage, 0);
            settleOn(velocityX > 0 ? page + 1 : velocityX < 0 ? page - 1 : page);
            // Returning true claims the fling, so the RecyclerView does no free fling of its own.
            return true;
        }
    }

    private class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            int width = pageWidth();
            if (newState != RecyclerView.SCROLL_STATE_IDLE || width <= 0) {
                return;
            }
            int offset = recyclerView.computeHorizontalScrollOffset();
            // Rounds to the nearest page: offset 160 at width 300 gives page 1, and offset 140
            // gives page 0.
            int page = (offset + width / 2) / width;
            // Off a boundary, the list scrolls on and comes back here when idle, so only an exact
            // stop reports the page.
            if (offset != page * width) {
                settleOn(page);
            } else {
                notifyPage(page);
            }
        }
    }
}
