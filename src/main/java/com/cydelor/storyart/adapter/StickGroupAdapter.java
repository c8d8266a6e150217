/*
 * Tab strip adapter for sticker groups. Each tab shows one icon, full alpha when selected and 0.3
 * alpha otherwise. Selection is changed by GroupClickListener on a tap, which also notifies the
 * OnGroupSelectedListener, or by setSelected, which only redraws.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.storyart.R;

public class StickGroupAdapter extends RecyclerView.Adapter<StickGroupAdapter.GroupViewHolder> {

    /**
     * Starts at the first group. Every bind reads it to pick the alpha.
     */
    int selectedPosition = 0;

    private Context context;

    /**
     * Entries are passed to Glide's load(int), which treats each as a resource id. A null array
     * gives an empty strip.
     */
    private int[] groupIcons;

    OnGroupSelectedListener listener;

    public StickGroupAdapter(Context context, int[] groupNames) {
        this.context = context;
        groupIcons = groupNames;
    }

    @Override
    public int getItemCount() {
        return groupIcons == null ? 0 : groupIcons.length;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.free_puzzle_stick_group_name_view, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder viewHolder, final int position) {
        Glide.with(this.context)
                .load(this.groupIcons[position])
                .into(viewHolder.image);
        // Only the selected tab is fully opaque, so every other row must be redrawn when the
        // selection moves.
        if (this.selectedPosition == position) {
            viewHolder.image.setAlpha(1.0f);
        } else {
            viewHolder.image.setAlpha(0.3f);
        }
        viewHolder.image.setOnClickListener(new GroupClickListener(this, position));
    }

    /**
     * Changes the highlight without calling the listener, unlike a tap.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void setListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public GroupViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.stick_group_name_image);
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int selected);
    }
}
