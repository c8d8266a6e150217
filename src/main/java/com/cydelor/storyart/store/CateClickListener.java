/*
 * Click listener for one category cell. It passes its bean, the position captured at construction,
 * and the holder's new-flag visibility read at click time to StoreAdapter.handleItemClick.
 */
package com.cydelor.storyart.store;

import android.view.View;

import com.cydelor.storyart.common.bean.CateBean;

class CateClickListener implements View.OnClickListener {

    final StoreAdapter adapter;
    final CateBean bean;
    final int position;
    final StoreAdapter.ItemViewHolder holder;

    CateClickListener(StoreAdapter adapter, CateBean bean, int position, StoreAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The visibility is read on each click, so it reflects any change made after binding.
        adapter.handleItemClick(bean, position, holder.newFlagView.getVisibility());
    }
}
