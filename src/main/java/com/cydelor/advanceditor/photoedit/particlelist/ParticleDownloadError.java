/*
 * Download callback for one shop item, which ParticleAdapter.downloadResource hands to the
 * resource manager.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

class ParticleDownloadError extends ResourceError {

    final ParticleAdapter adapter;

    final ParticleAdapter.ViewHolder holder;

    final ResourceInfo resourceInfo;

    final int position;

    ParticleDownloadError(ParticleAdapter adapter, ParticleAdapter.ViewHolder holder, ResourceInfo resourceInfo, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.resourceInfo = resourceInfo;
        this.position = position;
    }

    /**
     * A finished download is handled like the shop's "resource ready" notice.
     */
    @Override
    public void onResult(boolean success) {
        // A failed download is dropped and the list stays as it is. On success the info is marked
        // with ACTION_RESOURCE_NOTIFY and sent through the adapter's event handler, which reads
        // its config.json and inserts or replaces the entry.
        if (success) {
            adapter.onShopResourceInfoEventAttached(resourceInfo.setAction(ResourceInfo.ACTION_RESOURCE_NOTIFY));
        }
    }
}
