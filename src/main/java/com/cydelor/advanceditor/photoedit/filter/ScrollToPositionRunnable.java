/*
 * Runnable that smoothly scrolls the list view's RecyclerView horizontally by a fixed pixel
 * distance.
 */
package com.cydelor.advanceditor.photoedit.filter;

class ScrollToPositionRunnable implements Runnable {
    final FilterEditListView listView;
    final int distance;


    ScrollToPositionRunnable(FilterEditListView listView, int distance) {
        this.listView = listView;
        this.distance = distance;
    }

    @Override
    public void run() {
        listView.recyclerView.smoothScrollBy(distance, 0);
    }
}
