/*
 * Toggles a row's selection on tap. If the row's name view is activated, the selection is cleared
 * to -1; otherwise it moves to this row. All rows are then redrawn, and the listener, if set,
 * receives the file and whether anything is now selected.
 */
package com.cydelor.storyart.music.local;

import android.view.View;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.AudioViewHolder;

class AudioItemClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final AudioViewHolder holder;
    final int position;
    final AudioInfo info;

    AudioItemClickListener(AudioAdapter ad, AudioViewHolder hol, int pos, AudioInfo aud) {
        adapter = ad;
        holder = hol;
        position = pos;
        info = aud;
    }

    @Override
    public void onClick(View v) {
        final View name = holder.findView(R.id.tv_audio_name);
        if (name.isActivated()) {
            adapter.selectedPosition = -1;
        } else {
            adapter.selectedPosition = position;
        }
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            adapter.listener.onSelectionChanged(info, adapter.selectedPosition != -1);
        }
    }
}
