package com.cydelor.storyart.adapter;

import android.view.View;

/**
 * Click handler for one sticker-group tab. It updates the adapter's selection, redraws every tab
 * so the alpha highlight moves, then reports the new group.
 */
class GroupClickListener implements View.OnClickListener {
    final StickGroupAdapter adapter;
    final int position;

    GroupClickListener(StickGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing, so the listener is not called
        // again.
        if (this.adapter.selectedPosition == this.position) {
            return;
        }
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
        if (this.adapter.listener != null) {
            this.adapter.listener.onGroupSelected(this.position);
        }
    }
}
