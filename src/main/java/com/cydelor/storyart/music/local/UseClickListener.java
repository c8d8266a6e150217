/*
 * Forwards a tap on a selected row's use button to the adapter's listener, but only while the
 * button reports itself pressed. It calls adapter.listener directly, and the activity sets that
 * listener in initView.
 */
package com.cydelor.storyart.music.local;

import android.view.View;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.AudioViewHolder;

class UseClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final AudioViewHolder holder;

    UseClickListener(AudioAdapter ad, AudioViewHolder hol) {
        adapter = ad;
        holder = hol;
    }

    @Override
    public void onClick(View v) {
        final View tv = holder.findView(R.id.tv_use);
        if (tv.isPressed()) {
            adapter.listener.onUseClicked();
        }
    }
}
