/*
 * Handles a tap on one enhance row: it stores the row's bind-time position as the adapter's
 * selection and redraws all rows so only that one is activated. Then, if a listener is set, it
 * hands that listener the item at that position.
 */
package com.cydelor.advanceditor.photoedit.enhance;

import android.view.View;

class EnhanceItemClickListener implements View.OnClickListener {

    final int position;
    final EnhanceAdapter adapter;

    EnhanceItemClickListener(EnhanceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener
                .onItemClick(adapter.items.get(position));
        }
    }
}
