/*
 * Adds vertical spacing around specific settings rows. The first row gets the spacing above it and
 * twice the spacing below it.
 */
package com.cydelor.storyart.setting;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import instagram.story.collage.maker.R;

class SpacingDecoration extends RecyclerView.ItemDecoration {
  final SettingAdapter adapter;
  final int spacing;

  SpacingDecoration(SettingAdapter adapter, int spacing) {
    this.adapter = adapter;
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildLayoutPosition(view);
    if (position == 0) {
      // Example: with spacing 30, top becomes 30 and bottom 60.
      outRect.bottom = outRect.top = spacing;
      outRect.bottom *= 2;
    }
    // The QA row gets one and a half times the spacing above it, using integer division; for
    // example, spacing 25 gives 37.
    if (adapter.items[position].viewId == R.id.id_setting_qa) {
      outRect.top = 3 * spacing / 2;
    }
  }
}
