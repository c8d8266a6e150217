/*
 * Click handler bound to one adapter position. It passes that row's SettingItem to the adapter's
 * listener, if one is set. Position 0 is ignored while isVipAds() reports true.
 */
package com.cydelor.storyart.setting;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final int position;
  final SettingAdapter adapter;

  ItemClickListener(SettingAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (position == 0) {
      if (adapter.billing.isVipAds()) {
        return;
      }
    }

    if (adapter.listener != null) {
      adapter.listener.onItemSelected(adapter.items[position]);
    }
  }
}
