/*
 * Posted to the UI thread by SubscribeInventoryLoader; it passes the merged product list to the
 * activity's showProductDetails.
 */
package com.cydelor.storyart.store;

import java.util.List;

class SubscribeListUpdater implements Runnable {
    final SubscribeInventoryLoader loader;
    final List purchases;

    SubscribeListUpdater(SubscribeInventoryLoader loader, List purchases) {
        this.loader = loader;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        loader.activity.showProductDetails(purchases);
    }
}
