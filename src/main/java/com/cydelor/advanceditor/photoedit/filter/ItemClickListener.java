/*
 * Handles a tap on one filter-list item bound to a fixed adapter position. It sets the "arrow"
 * stamp, then logs a resource click event. A local filter item is selected, or has its favorite
 * state toggled, and the adapter's current filter index is saved to the camera config. A
 * recommended resource item starts a download when the network is available.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.advanceditor.editbase.base.ResourcePair;
import app.camera.resources.CameraConfig;

import java.util.HashMap;
import java.util.Map;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final FilterEditRecyclerAdapter adapter;

    ItemClickListener(FilterEditRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The scroll listener clears this stamp again once scrolling goes idle.
        adapter.stampManager.setStamp("arrow", true);
        // 处理滤镜使用行为
        FilterListItemView itemView = (FilterListItemView) v;
        ResourcePair pair = itemView.getItem();
        int type = (Integer) pair.getKey();

        Map<String, String> map = new HashMap<>();
        map.put("category", "filter");
        // The item type picks both the event label and the name source: a Filter's English name,
        // or a ResourceInfo's event name.
        map.put("type", adapter.isFilterItemType(type) ? "local" : "recommend");
        map.put("filter", adapter.isFilterItemType(type)
                ? ((Filter) pair.getValue()).getEnglishName() : ((ResourceInfo) pair.getValue()).getEventname());
        StatOnEvent.onEvent(adapter.activity, "editpage_resource_click", map);
        if (adapter.isFilterItemType(type)) {
            Filter filter = (Filter) pair.getValue();
            // Only filters of type 0 update currentPosition and refresh the list. Other types just
            // report the position and scroll to it.
            if (filter.getType() == 0) {
                if (itemView.isNewFilter()) {
                    //说明当前是个新的滤镜  需要清除多余数据
                    adapter.removeNewFilterName(filter.getEnglishName());
                    NewFilterPrefs.removeNewFilter(adapter.activity, filter.getEnglishName());
                }
                // A tap on an unpressed item, or any tap while the selection is hidden, selects
                // the item. Tapping the pressed item while the selection is shown toggles its
                // favorite state instead.
                if (!itemView.isPressed() || !adapter.selectionVisible) {
                    adapter.currentPosition = position;
                    adapter.listener.onFilterPositionChanged(position, filter);
                    adapter.notifyDataSetChanged();
                    adapter.scrollToFilter(position, filter);
                } else {
                    adapter.toggleFavorite(itemView, pair);
                }
            } else {
                adapter.listener.onFilterPositionChanged(position, filter);
                adapter.scrollToFilter(position, filter);
            }
            CameraConfig.getInstance(adapter.activity).setLastFilterIndex(adapter.getCurrentFilterIndex());
        } else {
            // Without a network, a toast is shown and no download starts.
            if (!CommonUtil.isNetworkAvailable(adapter.activity)) {
                ToastUtil.showToast(adapter.activity, R.string.adedit_common_network_error);
                return;
            }
            adapter.downloadResource(itemView, (ResourceInfo) pair.getValue());
        }
    }
}
