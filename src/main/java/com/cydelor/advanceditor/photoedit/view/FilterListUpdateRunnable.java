/*
 * Deferred retry that adds shop resources to the filter panel's adapter. ShopPackageCallback posts
 * it when the adapter does not exist yet. If the adapter is still null when this runs, the list is
 * dropped and no further retry is made.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.filter.FilterEditRecyclerAdapter;

import java.util.List;

class FilterListUpdateRunnable implements Runnable {

    final ShopPackageCallback outer;
    final List list;
    final int type;

    FilterListUpdateRunnable(ShopPackageCallback outer, List list, int type) {
        this.outer = outer;
        this.list = list;
        this.type = type;
    }

    @Override
    public void run() {
        FilterEditRecyclerAdapter recyclerAdapter = outer.listener.filterView.filterAdapter;
        if (recyclerAdapter != null)
            recyclerAdapter.addResources(list, type);
    }
}
