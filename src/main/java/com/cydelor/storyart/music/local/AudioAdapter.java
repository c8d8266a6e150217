/*
 * Shows audio files as rows and tracks one selected position, where -1 means none. Each bind
 * styles the row for its state and attaches new click listeners that capture its position.
 * AudioItemClickListener toggles the selection and reports it to the SelectionListener;
 * UseClickListener forwards the use action. Replacing the items clears the selection.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.AudioViewHolder;
import com.cydelor.storyart.music.adapter.BaseAudioAdapter;

import java.util.List;

public class AudioAdapter extends BaseAudioAdapter<AudioInfo> {
    /**
     * Written by AudioItemClickListener and compared with each bound position to decide the row's
     * look.
     */
    int selectedPosition = -1;
    SelectionListener listener;

    public AudioAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.editor_music_item_local_audio, viewGroup, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void setItems(List<AudioInfo> list) {
        super.setItems(list);
        // Positions from the old list mean nothing in the new one, so the selection is dropped.
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder audioViewHolder, final int i) {
        final AudioInfo info = items.get(i);
        audioViewHolder.setText2(R.id.tv_audio_name, info.getName());
        // The selected row shows the use button instead of the duration, with a highlighted
        // background and the playing icon. Other rows get the reverse, so recycled views never
        // keep a previous row's state.
        if (selectedPosition == i) {
            audioViewHolder.findView(R.id.tv_duration).setVisibility(View.GONE);
            audioViewHolder.findView(R.id.tv_use).setVisibility(View.VISIBLE);
            audioViewHolder.findView(R.id.cl_root_rl).setBackgroundColor(context.getResources().getColor(R.color.camera_normal));
            ImageView imageView = audioViewHolder.findView(R.id.iv_music_icon);
            imageView.setImageResource(R.drawable.local_icon_music_playing);
        } else {
            audioViewHolder.findView(R.id.tv_use).setVisibility(View.GONE);
            audioViewHolder.findView(R.id.tv_duration).setVisibility(View.VISIBLE);
            audioViewHolder.setText2(R.id.tv_duration, info.getDurationMS());
            ImageView imageView = audioViewHolder.findView(R.id.iv_music_icon);
            imageView.setImageResource(R.drawable.local_icon_music_play_stop);
            audioViewHolder.findView(R.id.cl_root_rl).setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The name view's activated flag mirrors selection, and AudioItemClickListener reads it to
        // decide whether a tap deselects.
        audioViewHolder.findView(R.id.tv_audio_name).setActivated(selectedPosition == i);
        audioViewHolder.itemView.setOnClickListener(new AudioItemClickListener(this, audioViewHolder, i, info));
        audioViewHolder.findView(R.id.tv_use).setOnClickListener(new UseClickListener(this, audioViewHolder));

        // Only the last row shows the bottom spacer, e.g. position 2 of 3 items.
        if (i == this.getItemCount() - 1) {
            audioViewHolder.findView(R.id.cl_root_bottom_margin).setVisibility(View.VISIBLE);
        } else {
            audioViewHolder.findView(R.id.cl_root_bottom_margin).setVisibility(View.GONE);
        }
    }

    public void setListener(SelectionListener l) {
        listener = l;
    }

    public interface SelectionListener {
        void onSelectionChanged(AudioInfo info, boolean isSelected);
        void onUseClicked();
    }
}
