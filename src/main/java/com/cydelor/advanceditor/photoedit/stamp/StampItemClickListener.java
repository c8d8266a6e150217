/*
 * Click handler that StampAdapter attaches to each cell; it forwards the tap and the cell's bound
 * position to the adapter's OnStampClickListener, which it reads at tap time, so a listener set
 * after binding still receives the tap.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.view.View;

class StampItemClickListener implements View.OnClickListener {
    final StampAdapter adapter;
    final int position;

    StampItemClickListener(StampAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(v, this.position);
        }
    }
}
