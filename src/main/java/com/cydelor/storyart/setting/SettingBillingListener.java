/*
 * Receives billing callbacks for SettingActivity and writes the results into its fields: setup
 * success into billingReady and the queried purchase list into purchases. After an inventory
 * query, and after a single purchase finishes, each purchase reporting it was bought is recorded
 * in StoryPreferences by SKU and then passed to handlePurchase. When restoreRequested is set, the
 * next inventory result clears it and shows a success or failure toast.
 */
package com.cydelor.storyart.setting;

import android.util.Log;

import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.Inventory;
import com.cydelor.billing.util.Purchase;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

class SettingBillingListener implements BillingHelper.BillingCallback {
  final SettingActivity activity;

  SettingBillingListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSetupFinished(boolean isSucceed) {
    activity.billingReady = isSucceed;
  }

  @Override
  public void onInventoryQueried(boolean isSucceed, Inventory inventory) {
    Log.e("BillingLog", "onQueryInventoryFinished " + isSucceed);
    if (isSucceed) {
      applyInventory(inventory);
      // The flag is cleared before the toast, so one restore request produces at most one message.
      if (activity.restoreRequested) {
        activity.restoreRequested = false;
        ToastUtil.showCenteredToast(activity, R.string.store_subscribe_restore_success);
      }
    } else {
      if (activity.restoreRequested) {
        activity.restoreRequested = false;
        ToastUtil.showCenteredToast(activity, R.string.store_subscribe_restore_failed);
      }
    }
  }

  /**
   * Replaces activity.purchases with the inventory's list; a null list records nothing.
   */
  public void applyInventory(Inventory inventory) {
    activity.purchases = inventory.getAllPurchases();
    if (activity.purchases != null) {
      for (Purchase purchase : activity.purchases) {
        // Null entries and purchases that report not bought are skipped, so only confirmed SKUs
        // are stored.
        if (purchase != null && purchase.hasPurchased()) {
          StoryPreferences.getInstance().setPurchased(purchase.getSku());
          activity.handlePurchase(purchase);
        }
      }
    }
  }

  @Override
  public void onPurchaseFinished(boolean isSucceed, Purchase purchase) {
    // A failed result, a null purchase or one not yet bought changes nothing.
    if (isSucceed && purchase != null && purchase.hasPurchased()) {
      StoryPreferences.getInstance().setPurchased(purchase.getSku());
      activity.handlePurchase(purchase);
    }
  }
}
