/*
 * Download callback for one recommended resource item. It keeps the adapter, item view and
 * resource info that the download was started for.
 */
package com.cydelor.advanceditor.photoedit.filter;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

class ResourceItemHolder extends ResourceError {
    final FilterEditRecyclerAdapter adapter;
    final FilterListItemView itemView;
    final ResourceInfo info;

    ResourceItemHolder(FilterEditRecyclerAdapter adapter, FilterListItemView itemView, ResourceInfo info) {
        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.info = info;
    }

    /**
     * A finished download is handled like the shop's "resource ready" notice.
     */
    @Override
    public void onResult(boolean success) {
        // Failed downloads are ignored. On success the info is given the notify action and then
        // passed to the adapter.
        if (success) {
            adapter.onShopResourceInfoEventAttached(info.setAction(ResourceInfo.ACTION_RESOURCE_NOTIFY));
        }
    }
}
