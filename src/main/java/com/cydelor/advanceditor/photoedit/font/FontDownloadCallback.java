/*
 * Download result handler, created by FontAdapter.requestResource for each request. It keeps the
 * holder and position, but only the info is used. A failed download does nothing, so the font
 * stays an online item.
 */
package com.cydelor.advanceditor.photoedit.font;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

class FontDownloadCallback extends ResourceError {
    final FontAdapter adapter;
    final FontAdapter.FontViewHolder holder;
    final ResourceInfo info;
    final int position;

    FontDownloadCallback(FontAdapter adapter, FontAdapter.FontViewHolder holder, ResourceInfo info, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
        this.position = position;
    }

    /**
     * A finished download is handled like the shop's "resource ready" notice.
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            // The info is relabelled with the notify action and sent through the adapter's event
            // handler, which moves the work to the UI thread when needed.
            adapter.onShopResourceInfoEventAttached(info.setAction(ResourceInfo.ACTION_RESOURCE_NOTIFY));
        }
    }
}
