/*
 * Forwards a tap on a share row to the adapter's listener with the shareItems entry at the bound
 * position, and does nothing when no listener is set.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {

    final ShareAdapter adapter;
    final int position;

    ShareItemClickListener(ShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(ShareAdapter.shareItems[position]);
        }
    }
}
