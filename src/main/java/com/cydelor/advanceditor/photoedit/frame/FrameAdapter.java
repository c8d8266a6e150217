/*
 * RecyclerView adapter that shows the frame choices built by FrameItemLoader as icon cells. It
 * keeps one selected position, shown through each cell's activated state, and attaches a fresh
 * click listener on each bind that updates that position and forwards the pick to the registered
 * select listener.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.OnSelectListener;
import com.cydelor.advanceditor.photoedit.R;

import java.util.List;

public  class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private List<FrameItem> items = null;
    OnSelectListener selectListener;
    /**
     * Starts at 0, so the first loaded item (the white color frame) appears selected before any
     * tap.
     */
    int selectedPosition = 0;

    public FrameAdapter(Context context) {
        this.context = context;
        items = FrameItemLoader.loadFrameItems(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        FrameViewHolder holder = (FrameViewHolder) v;
        final int index = position;
        final FrameItem item = items.get(index);

        holder.imageView.setImageResource(item.getIconRes());
        // Activated state drives the icon's selected look; only the cell at selectedPosition gets
        // it.
        holder.imageView.setActivated(selectedPosition == index);

        // The listener captures this bind's position, so a rebind after notifyDataSetChanged
        // refreshes it.
        holder.itemView.setOnClickListener(new FrameItemClickListener(this, position, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adedit_editor_recyclerview_frame_item, parent, false);
        return new FrameViewHolder(view);
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
