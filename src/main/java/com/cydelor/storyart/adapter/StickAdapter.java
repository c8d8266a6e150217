/*
 * Sticker grid adapter that shows a fixed number of images from one assets folder. Images load by
 * 1-based index, trying .webp before .png. Taps go through StickClickListener, which loads the
 * full bitmap and passes it with its asset path to the OnStickSelectedListener.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.storyart.R;
import com.cydelor.storyart.image.StickerAssets;

import java.io.File;

/**
 * 贴纸适配器
 */
public class StickAdapter extends RecyclerView.Adapter<StickAdapter.StickViewHolder> {

    /**
     * 上下文
     */
    Context context;

    /**
     * 贴纸目录
     */
    String stickFolder;

    /**
     * 贴纸数量
     */
    private int count;

    /**
     * Set through setListener and read by StickClickListener; while it is null, taps load the
     * bitmap but report nothing.
     */
    OnStickSelectedListener listener;

    public StickAdapter(Context context, String stickFolder, int count) {
        this.context = context;
        this.stickFolder = stickFolder;
        this.count = count;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Builds the asset path from the folder and position + 1; for a folder "emoji" and position 0
     * it tries "stick/emoji1.webp" and then "stick/emoji1.png". The result is null if neither
     * loads.
     */
    private Drawable loadStickDrawable(int position) {
        Drawable asset = StickerAssets.loadAssetDrawable(this.context,
                "stick" + File.separator + stickFolder + (position + 1) + ".webp");
        if (asset == null) {
            asset = StickerAssets.loadAssetDrawable(this.context,
                    "stick" + File.separator + stickFolder + (position + 1) + ".png");
        }
        return asset;
    }

    @Override
    public StickViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.free_puzzle_stick_item_view, viewGroup, false);
        return new StickViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickViewHolder viewHolder, final int position) {
        // The decoded drawable is handed to Glide for display in the cell.
        Glide.with(this.context)
                .load(loadStickDrawable(position))
                .into(viewHolder.image);
        // Each bind gets a new listener that holds this cell's position.
        viewHolder.image.setOnClickListener(new StickClickListener(this, position));
    }

    public void setListener(OnStickSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStickSelectedListener {
        void onStickSelected(Bitmap bitmap, String path);
    }

    class StickViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public StickViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.stick_image);
        }
    }
}
