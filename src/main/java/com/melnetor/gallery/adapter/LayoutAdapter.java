/*
 * Shows a bucket's media as a RecyclerView of rows. Each row is either a date header or a group of
 * photos handed to a nested photo holder. The adapter keeps the display style and the edit
 * selection, which those holders query through IStyleController. The constructor and
 * UpdateDataImageList both turn per-date photo lists into rows with GalleryUtil and post an
 * EnsureDataValideEvent saying whether the result is empty. Mode changes and clickDeleteBtn change
 * the style and selection, then refresh every row.
 */
package com.melnetor.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.viewholder.DateViewHolder;
import com.melnetor.gallery.viewholder.PhotoParentLayoutViewHolder;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStyleController {

	/**
	 * getItemViewType only ever returns the date and photo types; any row that is not a date line
	 * is bound as photos.
	 */
	private static final int GALLERY_VIEW_TYPE_PHOTOS = 4098;
	public static final int GALLERY_VIEW_TYPE_DATE = 4097;
	private static final int GALLERY_VIEW_TYPE_SINGLE_CAMERA = 4100;

	protected int mPhotoItemWidth;
	/**
	 * Holds the application context, not the activity; it is set in the constructor before
	 * initDatas reads it for screen metrics.
	 */
	protected static Context mContext;
	/**
	 * Each entry is one adapter row, either a date line or a list of photos, as built by
	 * GalleryUtil from date-split lists.
	 */
	protected ArrayList<ArrayList<PhotoInfo>> mData;
	protected GalleryUtil.BucketInfo mBucketInfo;
	private RecyclerView mRecyclerView;
	private Activity mActivity;
	private Style mStyle = Style.SINGLE;
	/**
	 * Items selected in edit mode; contains, indexOf and remove compare entries through
	 * PhotoInfo.equals.
	 */
	private List<PhotoInfo> mIndexEditList = new ArrayList<>();
	private boolean mEnableLongClick = true;
	private boolean mEnableBrowse = true;
	protected boolean mEnableCameraView = true;

	public LayoutAdapter(Style style, Activity activity, GalleryUtil.BucketInfo bucketInfo, RecyclerView recyclerView, boolean enableCameraView) {
		this.mData = new ArrayList<>();
		this.mStyle = style;
		this.mActivity = activity;
		mContext = mActivity.getApplicationContext();
		this.mData.clear();
		this.mBucketInfo = bucketInfo;
		this.mEnableCameraView = enableCameraView;
		this.mRecyclerView = recyclerView;
		// Must run last, since it reads mBucketInfo, mEnableCameraView and mContext assigned
		// above.
		initDatas();
	}

	private void notifyVisibileItems() {
		// A style change alters how every visible row draws, so layout and all bindings are redone
		// rather than a single item.
		mRecyclerView.requestLayout();
		notifyDataSetChanged();
	}

	public void UpdateDataImageList(ArrayList<ArrayList<PhotoInfo>> data, GalleryUtil.BucketInfo bucketInfo) {
		UpdateDataImageList(data,bucketInfo,false);
	}

	public void UpdateDataImageList(ArrayList<ArrayList<PhotoInfo>> data, GalleryUtil.BucketInfo bucketInfo, boolean autoScrollIfNeed) {
		mData.clear();

		this.mBucketInfo = bucketInfo;
		mData = GalleryUtil.FormatePhotoInfoListFromSplitedListForAdapter(data, mEnableCameraView);
		// Listeners learn whether the rebuilt list is empty before the views are refreshed.
		EventBus.getDefault().post(new EnsureDataValideEvent(mData.isEmpty()));
		notifyDataSetChanged();
	}

	@Override
	public boolean isNormalMode() {
		return mStyle == Style.SINGLE;
	}

	public boolean changeMode(Style style) {
		// Returns false without a refresh when the style is unchanged; switching back to SINGLE
		// drops any selection.
		if (mStyle == style) {
			return false;
		}
		mStyle = style;
		if (isNormalMode()) {
			mIndexEditList.clear();
		}
		notifyVisibileItems();
		return true;
	}

	@Override
	public boolean changeMode() {
		// Toggles only between SINGLE and EDIT; in any other style the style stays as it is, but
		// rows are still refreshed and true is returned. Unlike changeMode(Style), leaving EDIT
		// here does not clear mIndexEditList.
		if (isNormalMode()) {
			mStyle = Style.EDIT;
		} else if (mStyle == Style.EDIT) {
			mStyle = Style.SINGLE;
		}
		notifyVisibileItems();
		return true;
	}

	@Override
	public Style getStyle() {
		return mStyle;
	}

	@Override
	public void addIntoEditList(PhotoInfo info) {
		mIndexEditList.add(info);

	}

	@Override
	public List<PhotoInfo> getEditList() {
		return mIndexEditList;
	}

	/**
	 * Maps each selected item to its _data path and returns null instead of an empty list when
	 * nothing is selected, so DeleteImageEvent can carry null.
	 */
	private List<String> getEditList(List<PhotoInfo> indexList) {
		List<String> editPathList = new ArrayList<>();
		for (PhotoInfo info : indexList) {
			editPathList.add(info._data);
		}
		return editPathList.isEmpty() ? null : editPathList;
	}

	@Override
	public boolean containsInEditList(PhotoInfo info) {
		return mIndexEditList.contains(info);
	}

	@Override
	public void removeFromEditList(PhotoInfo photoIndex) {
		// remove(Object) drops only the first equal entry.
		if (mIndexEditList.indexOf(photoIndex) > -1) {
			mIndexEditList.remove(photoIndex);
		}
	}

	public void enableLongClick(boolean enableLongClick) {
		this.mEnableLongClick = enableLongClick;
	}

	public void enableBrowse(boolean enableBrowse) {
		this.mEnableBrowse = enableBrowse;
	}

	public void enableAds(boolean needAds) {
	}

	/**
	 * In SINGLE this only switches to EDIT through changeMode. In any other style it posts the
	 * selected paths for deletion, rebuilds the bucket without them, clears the selection and then
	 * toggles, which takes EDIT back to SINGLE.
	 */
	public void clickDeleteBtn() {
		if (!isNormalMode()) {
			EventBus.getDefault().post(new DeleteImageEvent(getEditList(mIndexEditList)));

			// update Data
			List<PhotoInfo> list = new ArrayList<>();
			// A new BucketInfo keeps the id, name and cover, while count and innerItem reflect
			// only the surviving items.
			GalleryUtil.BucketInfo newBucketInfo = new GalleryUtil.BucketInfo();
			newBucketInfo.bucket_id = mBucketInfo.bucket_id;
			newBucketInfo.bucket_display_name = mBucketInfo.bucket_display_name;
			newBucketInfo.thumb_data = mBucketInfo.thumb_data;

			int size = mBucketInfo.innerItem.size();
			for (int i = 0; i < size; i++) {
				if (mBucketInfo.innerItem.get(i) != null) {
					// Null entries are dropped along with selected ones; for example, 5 items with
					// 2 selected and none null leave a count of 3.
					if (!mIndexEditList.contains(mBucketInfo.innerItem.get(i))) {
						list.add(mBucketInfo.innerItem.get(i));
					}
				}
			}
			newBucketInfo.count = list.size();
			newBucketInfo.innerItem = list;
			// The survivors are split by date again and routed through UpdateDataImageList, which
			// reposts the emptiness event and refreshes.
			UpdateDataImageList(GalleryUtil.SplitPhotoInfoListByDate(list), newBucketInfo);

			// Cleared only after the event and the filtering, because both read the selection.
			mIndexEditList.clear();
		}
		changeMode();
	}

	@Override
	public boolean enableBrowse() {
		return mEnableBrowse;
	}

	@Override
	public boolean enableLongClick() {
		return mEnableLongClick;
	}

	@Override
	public int getItemViewType(int position) {
		if (GalleryUtil.IsPhotoDateInfoLine(mData.get(position))) {
			return GALLERY_VIEW_TYPE_DATE;
		}
		return GALLERY_VIEW_TYPE_PHOTOS;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ArrayList<PhotoInfo> photoInfo = null;
		// With the camera entry enabled, getItemCount reports 1 for empty data, so the row stays
		// null and the photo holder receives null.
		if (!mData.isEmpty()) {
			photoInfo = mData.get(position);
		}
		if (holder instanceof DateViewHolder) {
			DateViewHolder dateHolder = (DateViewHolder) holder;
			if (dateHolder.tv_date != null) {
				if (photoInfo != null) {
					// The header text comes from the first item's date_added, multiplied by 1000L
					// so the product is computed as a long.
					dateHolder.tv_date.setText(GalleryUtil.getInstance(mActivity).getDateStrFromTime(photoInfo.get(0).date_added*1000L));
				}
			}
		} else {
			PhotoParentLayoutViewHolder photoParentHolder = (PhotoParentLayoutViewHolder) holder;
			photoParentHolder.bindViewWithData(this, mActivity, mPhotoItemWidth, photoInfo, this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder result = null;
		if (viewType == GALLERY_VIEW_TYPE_DATE) {
			result = new DateViewHolder(LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_item_gallery_date_text, viewGroup, false), mActivity);
		} else {
			result = new PhotoParentLayoutViewHolder(mActivity.getApplicationContext(), LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_item_gallery_photo_recyclerview, viewGroup, false), mActivity);
		}
		return result;
	}

	@Override
	public int getItemCount() {
		// An empty list still yields one item when the camera entry is enabled.
		if (mEnableCameraView && mData.isEmpty()) {
			return 1;
		}
		return mData.size();
	}

	public void onDestroy() {

	}

	public String getDateTime(int position) {
		// Negative positions are clamped to row 0; positions past the end return null.
		if (position < 0) {
			position = 0;
		}

		if (mData.size() > position && position >= 0) {
			List<PhotoInfo> photoInfo = mData.get(position);
			PhotoInfo info = photoInfo.get(0);
			// A leading camera entry has no date, so the next item is used instead; a row holding
			// only the camera entry returns null.
			if (info != null && GalleryUtil.isTypeCamera(info)) {
				if (photoInfo.size() == 1) {
					return null;
				} else {
					info = photoInfo.get(1);
				}
			}
			String strDate = GalleryUtil.getInstance(mActivity).getDateStrFromTime(info.date_added * 1000L);
			return strDate;
		}
		return null;
	}

	protected void initDatas() {
		mData = GalleryUtil.FormatePhotoInfoListFromSplitedListForAdapter(GalleryUtil.SplitPhotoInfoListByDate(mBucketInfo.innerItem), mEnableCameraView);
		// Four columns fill the screen width minus 10dp; for example, a 1080 px screen where 10dp
		// is 30 px gives (1080 - 30) / 4 = 262 with integer division.
		mPhotoItemWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 10.0F)) / 4;
		EventBus.getDefault().post(new EnsureDataValideEvent(mData.isEmpty()));
	}
}
