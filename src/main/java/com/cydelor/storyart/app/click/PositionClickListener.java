/*
 * Click listener that remembers a fixed item position and passes it, with the clicked view, to an
 * ItemClickCallback. The callback must be non-null when a click arrives.
 */
package com.cydelor.storyart.app.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface ItemClickCallback {
        void onItemClick(int pos, View view);
    }

    final ItemClickCallback callback;
    final int position;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }
}
