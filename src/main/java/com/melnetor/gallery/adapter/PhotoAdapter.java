/*
 * Binds a flat list of PhotoInfo items, one cell each, rendering camera entries, video thumbnails
 * with durations, and image thumbnails. Every style and selection query is forwarded to the
 * IStyleController given at construction. The mode and the selection are therefore shared with
 * that owner rather than held here. The style sets each cell's decoration when its holder is
 * created, and its selection state and long-click handling on every bind. Click, long-click and
 * camera handlers are separate listener classes that receive this adapter.
 */
package com.melnetor.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.gallery.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> implements IStyleController {

    /**
     * Held weakly; creation and binding check it and do nothing, or return null, once the activity
     * is gone.
     */
    WeakReference<Activity> mActivity = null;
    int mPhotoItemWidth;
    IStyleController mIStyleState = null;
    List<PhotoInfo> mPhotoInfos;
    /**
     * Pads each part of a duration to two digits.
     */
    private final DecimalFormat FORMAT = new DecimalFormat("00");

    public PhotoAdapter(Activity context, IStyleController istyle, int width, List<PhotoInfo> photoInfos) {
        mActivity = new WeakReference<Activity>(context);
        mIStyleState = istyle;
        mPhotoItemWidth = width;
        mPhotoInfos = photoInfos;
    }


    @Override
    public boolean isNormalMode() {
        return mIStyleState.isNormalMode();
    }

    @Override
    public boolean changeMode() {
        return mIStyleState.changeMode();
    }

    @Override
    public Style getStyle() {
        return mIStyleState.getStyle();
    }

    @Override
    public void addIntoEditList(PhotoInfo photoIndex) {
        mIStyleState.addIntoEditList(photoIndex);
    }

    @Override
    public List<PhotoInfo> getEditList() {
        return mIStyleState.getEditList();
    }

    @Override
    public boolean containsInEditList(PhotoInfo photoIndex) {
        return mIStyleState.containsInEditList(photoIndex);
    }

    @Override
    public void removeFromEditList(PhotoInfo photoIndex) {
        mIStyleState.removeFromEditList(photoIndex);
    }

    @Override
    public boolean enableBrowse() {
        return mIStyleState.enableBrowse();
    }

    @Override
    public boolean enableLongClick() {
        // Long-click is also off when the activity was started to pick content for another app.
        return mIStyleState.enableLongClick() && !isThirdPartAction();
    }

    public boolean isThirdPartAction() {
        // With no live activity, the launch is treated as a normal one.
        if (mActivity == null || mActivity.get() == null){
            return false;
        }
        String action = mActivity.get().getIntent().getAction();
        // ACTION_PICK and ACTION_GET_CONTENT are the standard intents another app sends to request
        // a file.
        if (!TextUtils.isEmpty(action) && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))) {
            return true;
        }
        return false;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (mActivity == null || mActivity.get() == null) {
            return null;
        }
        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.gallery_photo_view, viewGroup, false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(view, mPhotoItemWidth, mActivity.get());
        PhotoView photoView = viewHolder.photoView;

        // The decoration is fixed from the style current at creation: SINGLE, EDIT and MULTI get
        // type 1 with a check drawable and bound colour, and DEL gets type 2 with a delete
        // drawable.
        switch (getStyle()) {
            case SINGLE:
            case EDIT:
            case MULTI:
                photoView.setType(1);
                photoView.setBoundColor(Color.parseColor("#66000000"));
                photoView.setCheckedDrawable(mActivity.get().getResources().getDrawable(R.drawable.gallery_check));
                break;
            case DEL:
                photoView.setType(2);
                photoView.setDelDrawable(mActivity.get().getResources().getDrawable(R.drawable.gallery_delete));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int i) {
        if (mActivity == null || mActivity.get() == null || holder == null) {
            return;
        }

        PhotoInfo info = mPhotoInfos.get(i);
        // Both branches set the visibility of each part because holders are recycled between
        // camera and media items.
        if (GalleryUtil.isTypeCamera(info)) {
            holder.mVideoLayout.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.mRlCameraLayout.setVisibility(View.VISIBLE);
            // The camera entry takes a click on the whole item instead of the photo view handlers
            // set below.
            holder.itemView.setOnClickListener(new ToCameraClickListener(this));
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.mRlCameraLayout.setVisibility(View.GONE);
            onBindViewHolder(holder, info);
        }
    }

    public void updateImg(List<PhotoInfo> photoInfos, int width) {
        // The list is taken as given, not copied, and all cells redraw with the new width.
        mPhotoInfos = photoInfos;
        mPhotoItemWidth = width;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPhotoInfos == null?0 :mPhotoInfos.size();
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss from an hour up. For example, 3725000 ms
     * gives 3725 s, then 62 min, then 1 h 2 min 5 s, shown as "01:02:05". 500 ms gives 0 s, which
     * is shown as "00:01".
     */
    private String getTime(long time) {
        int hour, minute, HMIN = 60;
        int second;

        hour = 0; minute = 0;
        second = (int) (time / 1000);

        if (second >= HMIN) {
            minute = minute + second / HMIN;
            if (minute >= HMIN) {
                hour = hour + minute / HMIN;
                minute = minute % HMIN;
            }
            second = second % HMIN;
        }

        // prevent 00:00:00 displayed at start
        if(second < 1){
            second = 1;
        }

        StringBuilder sb = new StringBuilder();
        String sMinute,sSecond;
        sSecond = FORMAT.format(second);
        sMinute = FORMAT.format(minute) + ":" + sSecond;
        if(hour > 0){
            sb.append(FORMAT.format(hour)).append(":").append(sMinute);
        }else {
            sb.append(sMinute);
        }

        return sb.toString();
    }

    public void onBindViewHolder(final PhotoViewHolder holder, PhotoInfo info) {
        if(info == null){
            return;
        }
        PhotoView photoView = holder.photoView;
        // The item is stored on the view under R.id.data, so code holding only the view can reach
        // it.
        photoView.setTag(R.id.data, info);

        Style style = getStyle();
        long duration = 0;
        // drawableIv is the same view as photoView, typed as ImageView for the loaders.
        ImageView drawableIv = photoView;
        // The thumbnail is requested at 100 px square in DEL style and 120 px otherwise.
        int imageWidth = style == Style.DEL ? 100 : 120;
        boolean visibleType = false;
        if (info instanceof VideoInfo) {
            visibleType = true;
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            final TextView durationTv = holder.mTvDuration;
            durationTv.setVisibility(View.VISIBLE);
            // getTime treats this duration as milliseconds.
            duration = ((VideoInfo) info).getDuration();
            final String timeStr = getTime(duration);
            durationTv.setText(timeStr);
            // 另外，加载视频封面前可以先设置一个默认图片，以优化用户体验
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.drawable.gallery_image_loding_cover);
            // The frame is loaded by the loader from AlbumManager's config, and its listener also
            // receives the duration view.
            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(drawableIv, info, new ThumbnailLoadListener(this, durationTv));
        } else {
            // Image items hide the video overlay that a recycled holder may still show.
            holder.mVideoLayout.setVisibility(View.GONE);
            try {
                // Loaded as a bitmap from the item's _data path and center-cropped to the
                // requested size, with a placeholder while loading and an error image on failure.
                Glide.with(mActivity.get())
                        .asBitmap()
                        .load(info._data)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .override(imageWidth, imageWidth)
                                .dontAnimate()
                                .error(R.drawable.gallery_img_picture_failed)
                                .placeholder(R.drawable.gallery_image_loding_cover))
                        .into(drawableIv);
            } catch (NullPointerException e){

            }
        }

        // Unlike the decoration set at creation, selection and long-click are reapplied on every
        // bind from the current style.
        switch (style) {
            case DEL:
                photoView.setPath(info._data);
                photoView.setOnLongClickListener(null);
                break;
            case SINGLE:
                photoView.setSelect(false);
                // The long-click listener is attached only when enableLongClick allows it, which
                // also rules out picker launches.
                if (enableLongClick()) {
                    photoView.setOnLongClickListener(new LongClickEditListener(this, photoView, info));
                }
                break;
            case EDIT:
                // Selection is read from the owner's shared edit list; a selected video hides its
                // duration.
                boolean selected = containsInEditList(info);
                if(visibleType) {
                    holder.mTvDuration.setVisibility(selected ? View.GONE : View.VISIBLE);
                }
                photoView.setSelect(selected);
                photoView.setOnLongClickListener(null);
                break;
            case MULTI:
                photoView.setSelect(false);
                photoView.setOnLongClickListener(null);
                break;
        }

        // Set in every style, after the style-specific setup above.
        photoView.setOnClickListener(new PhotoClickListener(this, info, photoView, holder));
    }

}
