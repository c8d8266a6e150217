/*
 * Wraps the plain version TextView that SettingAdapter builds in code, keeping a reference to that
 * adapter.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class VersionViewHolder extends RecyclerView.ViewHolder {
  final SettingAdapter adapter;

  VersionViewHolder(SettingAdapter adapter, View itemView) {
    super(itemView);

    this.adapter = adapter;
  }
}
