/*
 * Adapter behind the photo grid that turns a bucket's photos into grid items through
 * GalleryUtil.collectPhotoInfos and posts an EnsureDataValideEvent telling whether the result is
 * empty. It keeps a mode (SINGLE, EDIT, MULTI or DEL) and an edit list of selected photos;
 * changing mode rebinds every visible item so checkmarks and long-click handling follow the mode.
 * clickDeleteBtn posts the selected paths in a DeleteImageEvent and rebuilds the bucket without
 * them before leaving edit mode. Binding loads image thumbnails with Glide and video frames
 * through the album loader, showing a formatted duration for videos.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.melnetor.gallery.viewholder.CameraViewHolder;
import com.melnetor.gallery.viewholder.DateViewHolder;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.viewholder.ViewHolderBuilder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片adapter视图
 */
public class LayoutAdapterEx extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStyleController {

    /**
     * Current mode; SINGLE is the normal mode in which isNormalMode is true and nothing is
     * selected.
     */
    private Style mStyle = Style.SINGLE;

    /**
     * Photos selected in edit mode; membership uses PhotoInfo equality, and clickDeleteBtn removes
     * exactly these from the bucket.
     */
    private List<PhotoInfo> mIndexEditList = new ArrayList<>();

    protected ArrayList<PhotoInfo> mData = new ArrayList<>();
    /**
     * Static, so every adapter shares it and each constructor overwrites it with the application
     * context.
     */
    protected static Context mContext;

    /**
     * Cell size in pixels handed to camera and photo view holders.
     */
    protected int mPhotoItemWidth;

    private boolean mEnableLongClick = true;
    private boolean mEnableBrowse = true;
    protected boolean mEnableCameraView = false;

    private Property mProperty = null;

    protected GalleryUtil.BucketInfo mBucketInfo;

    Activity mActivity;
    private RecyclerView mRecyclerView;

    /**
     * Two-digit, zero-padded parts of the duration text built by getTime.
     */
    private final DecimalFormat FORMAT = new DecimalFormat("00");

    public LayoutAdapterEx(Style style, Activity activity, GalleryUtil.BucketInfo data, RecyclerView recyclerView, Property property) {

        mStyle = style;
        mActivity = activity;
        // Uses the application context so the static field does not hold onto the Activity.
        mContext = mActivity.getApplicationContext();

        mData.clear();
        mBucketInfo = data;

        mProperty = property;
        if (mProperty != null) {
            mEnableCameraView = mProperty.enableCamera;
            mEnableLongClick = true;
            enableBrowse(mEnableBrowse);
            enableAds(mProperty.enableAd);
            mEnableCameraView = mProperty.enableCamera;
        }
        // Must be set before initDatas, which reads this view's layout manager to install the span
        // size lookup.
        mRecyclerView = recyclerView;

        // Screen width minus 10 dp shared by four columns, e.g. at 3x density (1080 - 30) / 4 =
        // 262 pixels.
        mPhotoItemWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 10.0F)) / 4;
        // data must be non-null here, since its innerItem is read directly.
        initDatas(mBucketInfo.innerItem);

    }

    /**
     * 初始化数据
     */
    protected void initDatas(List<PhotoInfo> data) {
        // Replaces mData with a new list instead of filling the old one, so the clear calls before
        // initDatas only empty the previous list.
        mData = GalleryUtil.collectPhotoInfos(mProperty, mActivity, data);

        // The event carries true when no items were produced.
        EventBus.getDefault().post(new EnsureDataValideEvent(mData.isEmpty()));
        //为 GridView 指定 Span Size 查找器：每个 Item 占多大空间
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // Requires the recycler view to use a GridLayoutManager; with no layout manager the lookup
        // is skipped.
        if (gridLayoutManager == null) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
    }

    public void clickDeleteBtn() {
        // In SINGLE mode nothing is deleted and changeMode below only switches to EDIT.
        if (!isNormalMode()) {
            List<String> deleteIds = getEditList(mIndexEditList);
            // null means nothing is selected, so no delete event is posted.
            if (deleteIds != null) {
                //Silen delete image
                EventBus.getDefault().post(new DeleteImageEvent(deleteIds));
            }

            List<PhotoInfo> items = new ArrayList<>();
            GalleryUtil.BucketInfo bucket = new GalleryUtil.BucketInfo();
            // The new bucket keeps id, name and thumbnail, and is rebuilt from the items that
            // survive.
            bucket.bucket_id = mBucketInfo.bucket_id;
            bucket.bucket_display_name = mBucketInfo.bucket_display_name;
            bucket.thumb_data = mBucketInfo.thumb_data;

            for (int i = 0; i < mBucketInfo.innerItem.size(); i++) {
                // Null entries are dropped as well as selected ones.
                if (mBucketInfo.innerItem.get(i) != null && !mIndexEditList.contains(mBucketInfo.innerItem.get(i))) {
                    items.add(mBucketInfo.innerItem.get(i));
                }
            }

            // Count follows the surviving items, e.g. 10 photos with 3 selected gives 7.
            bucket.count = items.size();
            bucket.innerItem = items;

            // The selection is cleared only after the rebuild, because the loop above still reads
            // it.
            UpdateDataImageList(items, bucket, false);
            mIndexEditList.clear();
        }
        // Called in both branches: after a delete this toggles EDIT back to SINGLE.
        changeMode();
    }

    private List<String> getEditList(List<PhotoInfo> photoInfos) {
        List<String> deleteIds = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfos) {
            deleteIds.add(photoInfo._data);
        }
        // Returns null instead of an empty list so callers can skip posting an event.
        if (deleteIds.isEmpty()) {
            return null;
        }
        return deleteIds;
    }

    /**
     * 刷新显示数据
     *
     * @param items
     * @param bucketInfo
     */
    public void UpdateDataImageList(List<PhotoInfo> items, GalleryUtil.BucketInfo bucketInfo) {
        UpdateDataImageList(items, bucketInfo, false);
    }

    public void UpdateDataImageList(List<PhotoInfo> items, GalleryUtil.BucketInfo bucketInfo, boolean bShowAd) {

        // Resets the list and bucket, rebuilds items from the new photos, then redraws the whole
        // grid.
        mData.clear();
        mBucketInfo = bucketInfo;
        initDatas(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type decides which view holder onCreateViewHolder builds.
        return mData.get(position).getType();
    }

    public void enableLongClick(boolean enable) {
        mEnableLongClick = enable;
    }

    public void enableBrowse(boolean enable) {
        mEnableBrowse = enable;
    }

    public void enableAds(boolean enable) {
    }

    @Override
    public boolean enableLongClick() {
        return mEnableLongClick;
    }

    @Override
    public boolean enableBrowse() {
        return mEnableBrowse;
    }

    @Override
    public void addIntoEditList(PhotoInfo info) {
        mIndexEditList.add(info);
    }

    @Override
    public boolean containsInEditList(PhotoInfo info) {
        return mIndexEditList.contains(info);
    }

    @Override
    public List<PhotoInfo> getEditList() {
        return mIndexEditList;
    }

    @Override
    public void removeFromEditList(PhotoInfo info) {
        // Removes the first entry equal to info, and nothing when none matches.
        if (mIndexEditList.indexOf(info) > -1) {
            mIndexEditList.remove(info);
        }
    }

    @Override
    public Style getStyle() {
        return mStyle;
    }

    @Override
    public boolean isNormalMode() {
        return mStyle == Style.SINGLE;
    }

    @Override
    public boolean changeMode() {
        // Toggles SINGLE and EDIT; from MULTI or DEL the mode stays unchanged but the grid is
        // still redrawn and true returned, and the selection is not cleared here.
        if (isNormalMode()) {
            mStyle = Style.EDIT;
        } else if (mStyle == Style.EDIT) {
            mStyle = Style.SINGLE;
        }

        notifyVisibileItems();
        return true;
    }

    public boolean changeMode(Style style) {
        // Returns false without redrawing when the mode is already the requested one.
        if (mStyle == style) {
            return false;
        }
        mStyle = style;
        // Going back to SINGLE drops any selection so no checkmarks remain.
        if (isNormalMode()) {
            mIndexEditList.clear();
        }
        notifyVisibileItems();
        return true;
    }

    private void notifyVisibileItems() {
        // Rebinds every item so each holder's selection mark and listeners match the new mode.
        mRecyclerView.requestLayout();
        notifyDataSetChanged();
    }

    public GalleryUtil.BucketInfo getBucketInfo() {
        return mBucketInfo;
    }

    public String getDateTime(int pos) {
        // A negative position is clamped to 0, and a position past the end gives null.
        if (pos < 0)
            pos = 0;
        if (mData.size() <= pos || pos < 0) {
            return null;
        }
        PhotoInfo photoInfo = mData.get(pos);
        if (photoInfo != null && GalleryUtil.isTypeCamera(photoInfo)) {
        }
        // date_added is multiplied by 1000 before formatting, so it is handled as seconds and
        // converted to milliseconds.
        return GalleryUtil.getInstance(mActivity).getDateStrFromTime(photoInfo.date_added * 1000L);
    }

    @Override
    public int getItemCount() {
        if (mEnableCameraView && mData.isEmpty()) {
            return 1;
        }
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types outside the typical set are built by ViewHolderBuilder from the property, so extra
        // item kinds need no change here.
        if (!Type.isTypicalType(viewType)) {
            return ViewHolderBuilder.builder(mProperty, mActivity, parent, viewType);
        }
        switch (viewType) {
            // View type 8 gets a camera tile and type 4 a date text row; every other typical type
            // becomes a photo cell.
            case 8:
                viewHolder = new CameraViewHolder(LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_camera_view, parent, false), mPhotoItemWidth, mActivity);
                break;

            case 4:
                viewHolder = new DateViewHolder(LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_item_gallery_date_text, parent, false), mActivity);
                break;
            default:
                View view = LayoutInflater.from(mActivity.getApplicationContext())
                        .inflate(R.layout.gallery_photo_view, parent, false);
                viewHolder = new PhotoViewHolder(view, mPhotoItemWidth, mActivity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoInfo info = mData.get(position);
        // Mirrors onCreateViewHolder: non-typical types bind through BaseViewHolder, the rest by
        // holder class.
        if (!Type.isTypicalType(getItemViewType(position))) {
            ((BaseViewHolder) holder).onBindViewHolder(info, position);
        } else if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).onBindViewHolder(info, position);
        } else if ((holder instanceof PhotoViewHolder)) {
            ((PhotoViewHolder) holder).photoView.setVisibility(View.VISIBLE);
            // The photo view is made visible again because holders are recycled between items.
            onBindViewHolder((PhotoViewHolder) holder, info);
        }
    }

    public void onBindViewHolder(PhotoViewHolder holder, PhotoInfo photoInfo) {
        if (photoInfo == null)
            return;
        Style style = getStyle();
        PhotoView photoView = holder.photoView;
        // Tags the view with its item so code handling the view later can read which photo it
        // shows.
        photoView.setTag(R.id.data, photoInfo);
        int width;
        // Thumbnails are decoded at 100 pixels square in DEL mode and 120 pixels otherwise.
        if (style == Style.DEL)
            width = 100;
        else
            width = 120;
        int height = width;
        if (photoInfo instanceof VideoInfo) {
            /** 显示视频帧 */
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            TextView duration = holder.mTvDuration;
            duration.setVisibility(View.VISIBLE);
            duration.setText(getTime(((VideoInfo) photoInfo).getDuration()));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.drawable.gallery_image_loding_cover);
            // Marked as loading while the album loader fetches a frame; the callback receives the
            // duration view.
            photoInfo.setLoading(true);
            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(photoView, photoInfo, new VideoDurationCallback(this, duration));
        } else {
            holder.mVideoLayout.setVisibility(View.GONE);
            try {
                photoInfo.setLoading(false);
                // Images are center-cropped to the requested size, with a loading cover until
                // ready and a failure image on error.
                Glide.with(mActivity).asBitmap().load(photoInfo._data).apply(new RequestOptions().centerCrop().override(width, height).dontAnimate().error(R.drawable.gallery_img_picture_failed).placeholder(R.drawable.gallery_image_loding_cover)).into(photoView);
            } catch (NullPointerException exception) {
            }
        }
        switch (style) {
            // SINGLE clears any checkmark left on a recycled view and leaves long-click alone.
            case SINGLE:
                /** 避免非编辑模式下勾线显示 */
                photoView.setSelect(false);
                break;
            case EDIT:
                // In EDIT the checkmark follows the edit list, and a selected video hides its
                // duration.
                boolean isSelect = containsInEditList(photoInfo);
                /** 编辑模式下，遮罩时间隐藏 */
                if ((photoInfo instanceof VideoInfo)) {
                    holder.mTvDuration.setVisibility(isSelect ? View.GONE : View.VISIBLE);
                }
                photoView.setSelect(isSelect);
                // Long-click is removed in every mode except SINGLE.
                photoView.setOnLongClickListener(null);
                break;
            case MULTI:
                photoView.setSelect(false);
                photoView.setOnLongClickListener(null);
                break;
            case DEL:
                photoView.setPath(photoInfo._data);
                photoView.setOnLongClickListener(null);
                break;
            default:
                break;
        }
        // A new listener is attached on each bind so it always refers to the photo currently
        // shown.
        photoView.setOnClickListener(new PhotoClickListener(this, photoInfo, photoView, holder));
    }

    /**
     * 格式化时间
     */
    private String getTime(long totalTime) {
        // Milliseconds to whole seconds, e.g. 3725000 becomes 3725: second 5, minute 2, hour 1,
        // giving 01:02:05.
        totalTime /= 1000;
        int second = (int) (totalTime % 60);
        int minute = (int) (totalTime / 60 % 60);
        int hour = (int) (totalTime / 3600);
        // Under one second still shows as 1, e.g. 500 ms gives 00:01.
        if (second < 1) {
            second = 1;
        }
        String strSecond = FORMAT.format(second);
        String strMinute = FORMAT.format(minute);
        String strHour;
        // The hour part appears only when there is at least one hour, otherwise the result is
        // mm:ss.
        if (hour > 0) {
            strHour = FORMAT.format(hour);
            strMinute = strHour + ":" + strMinute;
        }
        return strMinute + ':' + strSecond;
    }

    public void onDestroy() {
    }

}
