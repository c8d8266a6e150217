/*
 * Receives the result of a ResourceManager download started by GraffitiAdapter.downloadResource.
 * On success it marks the info with ACTION_RESOURCE_NOTIFY and passes it to
 * onShopResourceInfoEventAttached, which adds the material once its thumb.png exists. A failed
 * download changes nothing.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

class ResourceDownloadCallback extends ResourceError {
    final GraffitiAdapter adapter;
    final GraffitiAdapter.ItemViewHolder callback;
    final ResourceInfo info;
    final int position;

    ResourceDownloadCallback(GraffitiAdapter adapter, GraffitiAdapter.ItemViewHolder callback,
                             ResourceInfo info, int position) {
        this.adapter = adapter;
        this.callback = callback;
        this.info = info;
        this.position = position;
    }

    /**
     * A finished download is handled like the shop's "resource ready" notice.
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            // The handler re-posts itself to the main thread, so this call can come from whatever
            // thread the loader reports on.
            adapter.onShopResourceInfoEventAttached(info.setAction(ResourceInfo.ACTION_RESOURCE_NOTIFY));
        }
    }
}
