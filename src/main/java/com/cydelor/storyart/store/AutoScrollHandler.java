/*
 * Runs the looping carousel: each message scrolls the layout manager's RecyclerView sideways by
 * scaledCount pixels, then reposts loopMessage after loopDelay through the layout manager's
 * loopHandler, so one message keeps the scrolling going.
 */
package com.cydelor.storyart.store;

import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

class AutoScrollHandler extends Handler {

    final LooperLayoutManager layoutManager;

    AutoScrollHandler(LooperLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void handleMessage(Message msg) {
        RecyclerView recyclerView = layoutManager.recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollBy(layoutManager.scaledCount, 0);
        }
        // The repost happens even when no RecyclerView is attached, so the loop keeps ticking and
        // resumes scrolling once one is present.
        layoutManager.loopHandler.sendEmptyMessageDelayed(layoutManager.loopMessage, layoutManager.loopDelay);
    }
}
