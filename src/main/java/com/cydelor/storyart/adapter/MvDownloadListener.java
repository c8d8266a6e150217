/*
 * Callback for one MV package download, bound to the adapter position, holder and bean that
 * started it. It keeps the adapter's downloading map and the row's progress UI in step. On finish
 * it may start the preview at once.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.resource.DownloadListener;

class MvDownloadListener implements DownloadListener {
    final MvAdapter adapter;
    final int position;
    final MvAdapter.MvViewHolder holder;
    final CateBean bean;

    MvDownloadListener(MvAdapter adapter, int i, MvAdapter.MvViewHolder viewHolder, CateBean cateBean) {
        this.adapter = adapter;
        this.position = i;
        this.holder = viewHolder;
        this.bean = cateBean;
    }

    @Override
    public void onStart() {
        // A download that starts while the adapter is paused is never recorded, so later rebinds
        // show the play icon.
        if (!this.adapter.paused) {
            this.adapter.downloading.append(this.position, this.holder);
        }
    }

    @Override
    public void onFailure(String message) {
        this.adapter.resetHolder(this.holder);
        this.adapter.downloading.remove(this.position);
    }

    @Override
    public void onProgress(int progress) {
        if (this.adapter.paused) {
            this.adapter.resetHolder(this.holder);
        } else if (this.position >= this.adapter.rangeStart && this.position <= this.adapter.rangeEnd) {
            this.holder.downloadLayout.setVisibility(View.VISIBLE);
            this.holder.playIcon.setVisibility(View.GONE);
            this.holder.downloadProgress.setProgress(progress);
            this.holder.downloadTip.setText(progress + "%");
        }
    }

    @Override
    public void onFinish(String path) {
        boolean shouldPlay = false;
        // Auto-play needs all of these: the adapter is not paused, the finished bean is the last
        // tapped one (selectedPosition holds an id), its holder does not already host the player,
        // the row is in range, and autoPlay is on.
        if (!this.adapter.paused && this.adapter.selectedPosition == this.bean.getId()
                && this.adapter.isNotPlayingHolder(this.holder)
                && this.position >= this.adapter.rangeStart && this.position <= this.adapter.rangeEnd
                && this.adapter.autoPlay) {
            shouldPlay = true;
            this.adapter.playPreview(this.holder, this.bean);
        }
        // resetHolder shows the play icon again, so it is hidden afterwards when the preview has
        // just started.
        this.adapter.resetHolder(this.holder);
        if (shouldPlay) {
            this.holder.playIcon.setVisibility(View.GONE);
        }
        this.adapter.downloading.remove(this.position);
    }
}
