package com.cydelor.advanceditor.photoedit.filter;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

/**
 * Carries the adapter, item view and resource for a download error callback.
 */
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
}
