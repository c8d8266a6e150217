/*
 * Click handler for one music row. It logs the tap and keeps the adapter's selection, playing
 * holder and animation in step. It then forwards the item to the adapter's musicClickListener.
 * When no musicClickListener is set, nothing beyond the log happens.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.MusicItem;

class MusicClickListener implements View.OnClickListener {
    final MusicAdapter adapter;
    final MusicItem item;
    final int position;
    final MusicAdapter.MusicViewHolder holder;

    MusicClickListener(MusicAdapter adapter, MusicItem musicItem, int i, MusicAdapter.MusicViewHolder musicViewHolder) {
        this.adapter = adapter;
        this.item = musicItem;
        this.position = i;
        this.holder = musicViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent only while playAnimation is false.
        if (!this.adapter.playAnimation) {
            AnalyticsHelper.logEventWithParam(this.adapter.context, "ANIedit_musicItem_click", "music_item", this.item.mMusicName);
        }
        if (this.adapter.musicClickListener != null) {
            // The item named "Local" is never treated as a selection: it skips both the early
            // return and the selection update, but it is still forwarded.
            boolean clickLocalMusic = "Local".equals(this.item.mMusicName);
            boolean clickSelectedMusic = this.adapter.selectedPosition == this.position && !clickLocalMusic;
            if (clickSelectedMusic) {
                return;
            }
            // The old position is captured first so both the old row and the new row are redrawn.
            int oldPosition = this.adapter.selectedPosition;
            if (!clickLocalMusic) {
                this.adapter.selectedPosition = this.position;
                this.adapter.playingHolder = this.holder;
                // The tag set here is what AlphaUpdateListener, RotationUpdateListener and
                // TranslationUpdateListener compare against selectedPosition before they animate
                // this row.
                this.adapter.playingHolder.itemView.setTag(this.adapter.selectedPosition);
                // A running animator set is cancelled and dropped so it stops driving the holder
                // that was playing before.
                if (this.adapter.animatorSet != null && this.adapter.animatorSet.isRunning()) {
                    this.adapter.animatorSet.cancel();
                    this.adapter.animatorSet = null;
                }
                this.adapter.notifyItemChanged(oldPosition);
                this.adapter.notifyItemChanged(this.adapter.selectedPosition);
            }
            this.adapter.musicClickListener.onMusicClick(this.item);
        }
    }
}
