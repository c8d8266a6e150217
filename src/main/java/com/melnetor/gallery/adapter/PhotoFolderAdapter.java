/*
 * Lists media buckets as folder entries, each with a square cover image, the bucket's display name
 * and its item count. The bucket list is held by reference and replaced through updateData. Each
 * bind loads the cover with Glide and wires load and click listeners that receive this adapter,
 * the holder or position, and the bucket.
 */
package com.melnetor.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.GalleryUtil;
import com.cydelor.gallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.SimpleViewHolder> {

    private Context mContext = null;
    private List<GalleryUtil.BucketInfo> mDataImageList = new ArrayList<GalleryUtil.BucketInfo>();
    private int mPhotoItemWidth = 0;
    /**
     * Loaded once in the constructor and reused as the placeholder for every cover.
     */
    private Drawable mDrawableHolder = null;
    int mCurrentPosition = 0;

    public PhotoFolderAdapter(Context context, List<GalleryUtil.BucketInfo> data, int width) {
        mContext = context;
        mDataImageList = data;
        mPhotoItemWidth = width;
        mDrawableHolder = context.getResources().getDrawable(R.drawable.gallery_image_loding_cover2);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, and RecyclerView pools holders by type, so a
        // holder is never rebound for another row.
        return position;
    }

    @Override
    public int getItemCount() {

        return mDataImageList.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_photofolder_item_view, viewGroup, false);
        SimpleViewHolder viewHolder = new SimpleViewHolder(view, mPhotoItemWidth);

        return viewHolder;
    }

    public void updateData(List<GalleryUtil.BucketInfo> data) {
        // The given list is kept by reference, not copied, and every entry is rebound.
        mDataImageList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int i) {
        Log.v("onBindViewHolder", "" + i);
        holder.mIvImage.setVisibility(View.VISIBLE);
        // An empty folder (the all-items one with no media) has no cover path: Glide shows the
        // placeholder.
        GalleryUtil.BucketInfo bucketInfo = mDataImageList.get(i);
        String imgPath = bucketInfo.thumb_data;
        holder.mTvFolderName.setText(bucketInfo.bucket_display_name);
        // The count is joined to an empty string because setText with an int would be read as a
        // string resource id.
        holder.mTvPhotoNum.setText(bucketInfo.count+"");

        // Non-null paths are loaded as file URIs at 120 px square, center-cropped and without
        // animation.
        Glide.with(mContext)
                .load(imgPath == null ? null : Uri.fromFile(new File(imgPath)))
                .apply(new RequestOptions()
                        .override(120, 120)
                        .centerCrop()
                        .placeholder(mDrawableHolder)
                        .dontAnimate()
                )
                .listener(new GlideLoadListener(this, imgPath, holder))
                .into(holder.mIvImage);

        // The listener captures the position and bucket as they were at bind time.
        holder.itemView.setOnClickListener(new BucketClickListener(this, i, bucketInfo));
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvImage = null;
        public TextView mTvFolderName = null;
        public TextView mTvPhotoNum = null;

        public SimpleViewHolder(View view, int width) {
            super(view);
            mIvImage = (ImageView) view.findViewById(R.id.iv_data);
            mTvFolderName = (TextView) view.findViewById(R.id.tv_foldername);
            mTvPhotoNum = (TextView) view.findViewById(R.id.tv_photonum);
            // Forces the cover into a square whose side is the width given to the adapter,
            // overriding the size from the layout file.
            ViewGroup.LayoutParams layoutParams = mIvImage.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            mIvImage.setLayoutParams(layoutParams);
        }
    }
}
