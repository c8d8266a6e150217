/*
 * Receives the filter list's actions for the filter panel. Picking a filter updates the panel's
 * saved position, the renderer's filter and strength, the highlighted entry, the current filter
 * and the strength slider, then logs a selection event. Attaching the adapter starts a shop
 * recommendation load, whose results go to ShopPackageCallback. Resource requests go to the
 * panel's resource listener only when one is set.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;

import com.melnetor.filter.BlingEffect;
import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.photoedit.filter.FilterDataListener;
import com.cydelor.advanceditor.photoedit.filter.FilterEditRecyclerAdapter;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.mediabridgelib.bean.Filter;
import shop.recommend.RecommendPresenter;

import java.util.HashMap;

class FilterCallbacks implements FilterEditRecyclerAdapter.FilterActionListener {

    final EditorViewFilter filterView;

    FilterCallbacks(EditorViewFilter filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onFilterPositionChanged(int position, Filter filter) {
        filterView.filterState.position = position;
        // This sets a static field on BlingEffect, so the change reaches every user of that class,
        // not only this panel.
        BlingEffect.enabled = true;

        filterView.filterRender.setFilter(filter);
        final float newPercent = filter.getPercent();
        filterView.filterRender.setFilterStrength(newPercent);
        final int index = EditorViewFilter.resolveFilterIndex(filterView, filter);
        // The second argument is 30 here. A swipe in FilterTouchListener passes 1 or -1 in the
        // same place.
        filterView.selectFilter(index, 30);

        filterView.currentFilter = filter;

        EditorViewFilter.applyFilterState(filterView, filter);
        filterView.setFilterSeekView(newPercent);

        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("filter_name", filter.getName());
        StatOnEvent.onEvent(filterView.context, "camera_select_filter", eventParam);
    }

    @Override
    public void onFavoritesChanged() {
        filterView.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterAttached(FilterDataListener dataListener) {
        RecommendPresenter mRecommendPresenter = new RecommendPresenter((Activity) filterView.context);
        mRecommendPresenter.setListener(new ShopPackageCallback(this));
        // Asks for type 4 recommendations. ShopPackageCallback discards results of any other type.
        mRecommendPresenter.loadRecommend(4);
    }

    @Override
    public void requestResource(ResourceInfo info, ResourceError listener) {
        if (filterView.resourceListener != null) {
            filterView.resourceListener.download(info, listener);
        }
    }
}
