/*
 * Handles a tap on a strip item by making it the selected slot. In edit mode, or when no listener
 * is set, it shows the border and redraws. Only in read-only mode with a listener does it report
 * the chosen position instead.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

class PhotoItemClickListener implements View.OnClickListener {
    final int position;
    final PhotoAdapter2.PhotoViewHolder2 holder;
    final PhotoAdapter2 adapter;

    PhotoItemClickListener(PhotoAdapter2 adapter, int position, PhotoAdapter2.PhotoViewHolder2 holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        if (!adapter.readOnly || adapter.listener == null) {
            holder.borderIcon.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }

        adapter.listener.onItemChosen(position);
    }
}
