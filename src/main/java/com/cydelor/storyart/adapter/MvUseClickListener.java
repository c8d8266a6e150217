/*
 * "Use" button handler for an MV item. It unpauses the adapter and records a tap on a NEW-badged
 * item by position. It then stops any running preview and hands the bean to the adapter's
 * selection listener. It acts only when ThrottleUtil.tryAcquire() returns true and a listener is
 * set.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.advanceditor.photoedit.util.ThrottleUtil;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.image.ClickPositionStore;

import instagram.story.collage.maker.R;

import java.util.List;

class MvUseClickListener implements View.OnClickListener {
    final MvAdapter adapter;
    final MvAdapter.MvViewHolder holder;
    final int position;
    final CateBean bean;

    MvUseClickListener(MvAdapter adapter, MvAdapter.MvViewHolder holder, int position, CateBean bean) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (ThrottleUtil.tryAcquire() && this.adapter.selectListener != null) {
            this.adapter.paused = false;

            // The position is added to the same store that onBindViewHolder reads, so the NEW
            // badge is hidden on the next bind.
            if (holder.newFlag.getVisibility() == View.VISIBLE) {
                List<Integer> dataPositions = ClickPositionStore
                        .getClickPositions(this.adapter.context, "template_new_resource_name", "template_new_resource_click_position");
                if (dataPositions != null) {
                    dataPositions.add(position);
                    ClickPositionStore.savePositions(this.adapter.context, "template_new_resource_name", "template_new_resource_click_position", dataPositions);
                }
            }

            // A package not yet downloaded needs the network; one already on disk can be used
            // offline.
            if (!this.adapter.isDownloaded(this.bean) && !NetworkUtil.isNetworkAvailable(this.adapter.context)) {
                ToastUtil.showStringResToast(this.adapter.context, R.string.network_error);
            } else {
                // The hosting row is restored like in stopPlayback. This reads the player's tag,
                // which playPreview sets whenever play starts.
                if (this.adapter.animationView.isPlaying()) {
                    MvAdapter.MvViewHolder target = (MvAdapter.MvViewHolder) this.adapter.animationView.getTag();
                    target.modelView.removeView(this.adapter.animationView);
                    this.adapter.animationView.pause();
                    target.thumb.setVisibility(View.VISIBLE);
                    target.playIcon.setVisibility(View.VISIBLE);
                    this.adapter.animationView.setTag(null);
                }
                this.adapter.selectListener.onMvSelected(this.bean);
            }
        }
    }
}
