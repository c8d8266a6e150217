/*
 * Handles a tap on a font row. It ignores the row that is already selected and refuses online
 * fonts when there is no network. Otherwise it records the selection in the adapter, logs a click
 * statistic, and then either asks the adapter to download an online font or refreshes the list and
 * notifies the listener for a local one.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.Map;

class FontItemClickListener implements View.OnClickListener
{

    final FontAdapter adapter;
    final int position;
    final FontItem font;
    final FontAdapter.FontViewHolder holder;

    FontItemClickListener(FontAdapter adapter, int position, FontItem font, FontAdapter.FontViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.font = font;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the selected row again does nothing, so no statistic is logged and no callback
        // is made.
        if (adapter.selectedIndex == position)
        {
            return;
        }
        // Without the network an online font stays unselected, so a later tap can download it.
        if (adapter.isOnlineFont(font) && !(NetworkUtil.isNetworkAvailable(adapter.context)))
        {
            ToastUtil.showToast(adapter.context, R.string.adedit_common_network_error);
            return;
        }
        // The index is set before any download, so an online font shows as selected while it
        // downloads; for online fonts the listener is not called here.
        adapter.selectedIndex = position;

        // The click statistic records the category name for 12, the type "recommend" or "local",
        // and the font name.
        Map<String, String> map = new HashMap<>();
        String cateStr = ResourceEventCollector.getCategoryName(12);
        map.put("category", cateStr);
        map.put("type", adapter.isOnlineFont(font) ? "recommend" : "local");
        map.put("font", font.getName());
        StatOnEvent.onEvent(adapter.context, "editpage_resource_click", map);

        if (adapter.isOnlineFont(font))
        {
            ResourceInfo info = ((FontResourceItem)font).getResourceInfo();
            adapter.requestResource(holder, info, position);
        }
        else
        {
            // For a local font, this row's progress bar is hidden and the full rebind moves the
            // select cover to the new row.
            holder.progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

            if (adapter.listener != null)
            {
                adapter.listener.onFontSelected(position);
            }
        }
    }
}
