/*
 * Holder for a square grid cell. The constructor looks up the photo, video overlay, duration and
 * camera views. It sets the cell's height equal to the width it is given. Binding is done by the
 * adapters through these public fields.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.gallery.R;

/**
 * Square grid cell (gallery_photo_view): the photo, a video overlay with the duration, and a
 * camera layout used by the v1 rows. The adapters bind it themselves.
 */
public class PhotoViewHolder extends BaseViewHolder {

    /**
     * The custom view whose alpha and selection the click listener changes.
     */
    public PhotoView photoView;
    public View mVideoLayout;
    /**
     * Hidden for videos that are selected or have no frame.
     */
    public TextView mTvDuration;
    public View mRlCameraLayout;

    public PhotoViewHolder(View itemView, int width, Activity activity) {
        super(itemView, activity);
        photoView = (PhotoView) itemView.findViewById(R.id.iv_photo);
        mVideoLayout = itemView.findViewById(R.id.layout_video);
        mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
        mRlCameraLayout = itemView.findViewById(R.id.rl_layout_go_to_camera);
        // inflated with a parent, so the layout params exist
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Both sides take the given width, so every cell is square.
        params.width = width;
        params.height = width;
        // Setting the params again makes the new size apply.
        itemView.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
    }
}
