/*
 * Runnable that replaces the adapter's mvEntryMap with the helper's cached home category beans,
 * requested with the argument 12.
 */
package com.cydelor.storyart.store;

import com.cydelor.storyart.resource.RequestResourceHelper;

class CachedBeansLoader implements Runnable {

    final StoreAdapter adapter;
    final RequestResourceHelper helper;

    CachedBeansLoader(StoreAdapter adapter, RequestResourceHelper helper) {
        this.adapter = adapter;
        this.helper = helper;
    }

    @Override
    public void run() {
        adapter.mvEntryMap = helper.getCachedHomeCateBeans(12);
    }
}
