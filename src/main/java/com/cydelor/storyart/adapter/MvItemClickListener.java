/*
 * Row tap handler for an MV item. It selects the item by id and turns on auto-play and unpauses.
 * It then plays the preview if the package exists, or starts the download when the network is up.
 * With the adapter locked the tap is ignored.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.toast.ToastUtil;

import instagram.story.collage.maker.R;

class MvItemClickListener implements View.OnClickListener {
    final MvAdapter adapter;
    final CateBean bean;
    final MvAdapter.MvViewHolder holder;
    final int position;

    MvItemClickListener(MvAdapter adapter, CateBean bean, MvAdapter.MvViewHolder holder, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (!this.adapter.locked) {
            // The id, not the position, is stored, because MvDownloadListener.onFinish compares it
            // with bean.getId().
            this.adapter.selectedPosition = this.bean.getId();
            this.adapter.autoPlay = true;
            this.adapter.paused = false;
            if (this.adapter.isDownloaded(this.bean)) {
                this.adapter.playPreview(this.holder, this.bean);
            } else {
                if (!NetworkUtil.isNetworkAvailable(this.adapter.context)) {
                    ToastUtil.showStringResToast(this.adapter.context, R.string.network_error);
                } else {
                    // After this download finishes, onFinish auto-plays it if this row is still
                    // the selection and inside the visible range.
                    this.adapter.startDownload(this.bean, this.holder, this.position);
                    this.adapter.reportDownloadClick(this.bean);
                }
            }
        }
    }
}
