/*
 * Takes shop recommendation results for the filter panel and adds the packages' resource info to
 * the filter adapter. Only non-empty lists of type 4 are used, and packages whose status is 2 are
 * left out. If the adapter does not exist yet, the update is tried once more after 300 ms.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import app.shop.model.ResourceStatusChecker;
import shop.recommend.callback.RecommendListener;
import com.cydelor.advanceditor.photoedit.filter.FilterEditRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

class ShopPackageCallback implements RecommendListener {

    final FilterCallbacks listener;

    ShopPackageCallback(FilterCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onResourceResult(List<ShopResourcePackageV2> list, int type) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (type != 4) {
            return;
        }

        List updateList = new ArrayList();

        for (ShopResourcePackageV2 packageV2 : list) {

            if (ResourceStatusChecker.getPackageStatus(listener.filterView.context, packageV2) == 2) {
                continue;
            }

            // If every package is skipped, an empty list is still passed on to the adapter.
            updateList.add(packageV2.getResourceInfo());
        }

        FilterEditRecyclerAdapter recyclerAdapter = listener.filterView.filterAdapter;
        if (recyclerAdapter == null) {
            // If the adapter is still null after the delay, FilterListUpdateRunnable drops the
            // list.
            listener.filterView.postDelayed(new FilterListUpdateRunnable(this, updateList, type), 300L);
        } else {
            recyclerAdapter.addResources(updateList, type);
        }
    }
}
