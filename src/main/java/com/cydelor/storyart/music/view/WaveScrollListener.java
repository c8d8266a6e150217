/*
 * Ties wave scrolling to MusicAdjustView. While the wave moves it refreshes the start-time label
 * and overlays and halts preview on the first horizontal step. When scrolling settles it restores
 * the label, reports a changed second and restarts preview if it had been playing. It reads and
 * writes the view's package-private fields directly, so scrollPending, resumeAfterScroll and
 * isPlaying are shared with togglePlay.
 */
package com.cydelor.storyart.music.view;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.common.toast.LogUtil2;

class WaveScrollListener extends RecyclerView.OnScrollListener {

    final MusicAdjustView adjustView;

    /**
     * Creates a listener bound to the parent MusicAdjustView.
     */
    WaveScrollListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    /**
     * Updates the start time while the wave moves and stops playback once horizontal scrolling begins.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int currentPosition = this.adjustView.layoutManager.getCurrentSecond();
        LogUtil2.logError("WaveLayoutManager", "currentSecond:" + currentPosition);
        this.adjustView.startTimeText.setText(adjustView.formatTime(currentPosition));
        this.adjustView.waveRecyclerView.updateMask();
        // Only horizontal movement counts, since the layout manager cannot scroll vertically.
        if (dx != 0) {
            this.adjustView.startTimeText.setBackgroundResource(R.drawable.music_start_time_pressed);
            this.adjustView.startTimeText.setTextColor(Color.parseColor("#ffffff"));
            // Runs once per drag. It remembers whether preview was playing and fully resets it
            // with the 15000 sentinel, so the indicator later restarts from zero.
            if (adjustView.scrollPending == false) {
                adjustView.resumeAfterScroll = adjustView.isPlaying;
                adjustView.playTime = 15000L;
                adjustView.onPlayFinished();
                adjustView.scrollPending = true;
            }
        }
    }

    /**
     * Restores idle visuals and notifies listener of the final position after scrolling stops.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        this.adjustView.waveRecyclerView.updateMask();
        // 0 is SCROLL_STATE_IDLE; the idle label look is restored only when a listener is set.
        if (newState == 0 && adjustView.listener != null) {
            this.adjustView.startTimeText.setBackgroundResource(R.drawable.music_start_time_normal);
            this.adjustView.startTimeText.setTextColor(Color.parseColor("#302F2E"));
            int currentPosition = adjustView.layoutManager.getCurrentSecond();
            // The second is reported only when it differs from the last one reported.
            if (adjustView.currentPosition != currentPosition) {
                this.adjustView.listener.onPositionChanged(currentPosition);
                this.adjustView.currentPosition = currentPosition;
            }
            // The reset left isPlaying false, so togglePlay starts playback from the beginning of
            // the new slice and clears scrollPending.
            if (adjustView.resumeAfterScroll) {
                adjustView.togglePlay();
                adjustView.resumeAfterScroll = false;
            }
        }
    }
}
