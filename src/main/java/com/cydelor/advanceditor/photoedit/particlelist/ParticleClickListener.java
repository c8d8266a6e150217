/*
 * Handles a tap on one particle row. Tapping the row that is already selected does nothing, and a
 * shop item without a network connection only shows a toast. Otherwise a resource-click stat event
 * is logged. A shop item then starts a download through the adapter, while a local item becomes
 * the selection, redraws the list and is passed to the item listener.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

import java.util.HashMap;
import java.util.Map;

class ParticleClickListener implements View.OnClickListener {

    final ParticleAdapter adapter;

    final int position;

    final ParticleImageEditInfo info;

    final ParticleAdapter.ViewHolder viewHolder;

    final RecyclerView.ViewHolder itemHolder;

    ParticleClickListener(ParticleAdapter adapter, int position, ParticleImageEditInfo info, ParticleAdapter.ViewHolder viewHolder, RecyclerView.ViewHolder itemHolder) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
        this.viewHolder = viewHolder;
        this.itemHolder = itemHolder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectedPosition == position) {
            return;
        }
        // access$3600 tells shop entries from local ones.
        if (ParticleAdapter.access$3600(this.adapter, this.info) &&
                !NetworkUtil.isNetworkAvailable(adapter.context)) {
            ToastUtil.showToast(adapter.context, R.string.adedit_common_network_error);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The stat event carries the category name for 17, the type (recommend or local), and the
        // shop event name or the local item name.
        map.put("category", ResourceEventCollector.getCategoryName(17));
        map.put("type", ParticleAdapter.access$3600(this.adapter, this.info) ? "recommend" :
                "local");
        map.put("particle", ParticleAdapter.access$3600(this.adapter, this.info) ?
                ((ParticleResourceInfo) info).getResourceInfo().getEventname() : info.getName());
        StatOnEvent.onEvent(adapter.context, "editpage_resource_click", map);
        // Shop items leave the selection as it is. A finished download only replaces or inserts
        // the entry through the adapter's notify handler.
        if (ParticleAdapter.access$3600(this.adapter, this.info)) {
            final ResourceInfo resourceInfo = ((ParticleResourceInfo) info).getResourceInfo();
            this.adapter.downloadResource(this.viewHolder, resourceInfo, position);
        } else {
            this.adapter.selectedPosition = position;
            // A full refresh is needed because both the old and the new selected rows change their
            // cover.
            this.adapter.notifyDataSetChanged();
            if (this.adapter.listener != null) {
                this.adapter.listener.onItemClick(itemHolder.itemView, position, info);
            }
        }
    }
}
