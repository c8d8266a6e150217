package com.cydelor.storyart.adapter;

import android.view.View;

/**
 * Posted with a delay by MvAdapter.playPreview. It hides the holder's thumbnail so the player
 * added beneath it shows. The adapter reference is never read.
 */
class HideProgressRunnable implements Runnable {
    final MvAdapter adapter;
    final MvAdapter.MvViewHolder holder;

    HideProgressRunnable(MvAdapter adapter, MvAdapter.MvViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.thumb.setVisibility(View.GONE);
    }
}
