/*
 * Handles a tap on one graffiti row, using the adapter, position and material captured when the
 * row was bound. A tap on the highlighted row is ignored, and a shop resource needs a network
 * connection, with a toast shown when there is none. Each accepted tap logs an
 * editpage_resource_click stat event. After that, a shop resource is handed to the adapter for
 * download, while an available local material becomes the selection and is reported to the
 * adapter's listener.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.graffiti.material.GraffitiMaterial;
import com.cydelor.advanceditor.photoedit.graffiti.material.ResourceGraffiti;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.Map;

class ItemClickListener implements View.OnClickListener {
    final GraffitiAdapter adapter;
    final int position;
    final GraffitiMaterial item;
    final GraffitiAdapter.ItemViewHolder callback;

    ItemClickListener(GraffitiAdapter adapter, int position, GraffitiMaterial item,
                      GraffitiAdapter.ItemViewHolder callback) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedPosition == position) {
            return;
        }

        if (adapter.isRecommend(item)) {
            if (!NetworkUtil.isNetworkAvailable(adapter.context)) {
                ToastUtil.showToast(adapter.context, R.string.adedit_common_network_error);
                return;
            }
        }

        Map<String, String> event = new HashMap<>();
        event.put("category", ResourceEventCollector.getCategoryName(14));
        event.put("type", adapter.isRecommend(item) ? "recommend" : "local");
        event.put("graffiti", item.getName());
        StatOnEvent.onEvent(adapter.context, "editpage_resource_click", event);

        // A download does not change selectedPosition; the material is inserted later, when
        // ResourceDownloadCallback reports success.
        if (adapter.isRecommend(item)) {
            ResourceInfo info = ((ResourceGraffiti) item).getResourceInfo();
            adapter.downloadResource(callback, info, position);
        } else {
            // A material that reports itself unavailable is skipped, after the stat event has
            // already been logged.
            if (!adapter.items.get(position).isAvailable()) {
                return;
            }

            // selectedPosition is written straight into the adapter's field, then all rows rebind
            // so the cover moves.
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();

            if (adapter.listener != null) {
                adapter.listener.onItemSelected(position);
            }
        }
    }
}
