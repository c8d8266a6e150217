/*
 * Click handler bound to one adapter cell: tapping a cell other than the current selection moves
 * the selection there, redraws every cell, and then reports the position and frame to the select
 * listener.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.view.View;

class FrameItemClickListener implements View.OnClickListener {
    final FrameAdapter adapter;
    final int position;
    final FrameItem item;

    FrameItemClickListener(FrameAdapter adapter, int position, FrameItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedPosition == position) {
            return;
        }
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (adapter.selectListener != null) {
            adapter.selectListener.onSelect(null, position, item.getFrame());
        }
    }
}
