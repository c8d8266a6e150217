/*
 * Gallery screen body that stacks a vertical photo list, a folder list and a delete button in one
 * FrameLayout. The folder list sits above the photo list and starts hidden. updateFolders slides
 * it down from the top, and updateData slides it back up. Long-click, browse, camera-view and ads
 * options are kept in fields and passed to a LayoutAdapter. That adapter is created on the first
 * updateData with non-null info and reused afterwards. getType reports which list is showing, and
 * onDetach forwards onDestroy to the adapter when the owner calls it.
 */
package com.melnetor.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryUtil.BucketInfo;
import com.melnetor.gallery.adapter.LayoutAdapter;
import com.melnetor.gallery.adapter.PhotoFolderAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryLayout extends FrameLayout {
	public static final String TAG = "com.melnetor.gallery.GalleryLayout";
		
	//文件夹数据用另外的Adapter,RecyclerView来显示
	public final static int TYPE_PHOTO = 0x01;
	/**
	 * getType returns TYPE_PHOTO or this value; notifyDataSetChanged acts only on TYPE_PHOTO.
	 */
	public final static int TYPE_PHOTO_FOLDER = 0x02;

    protected Context mContext = null;
    protected RecyclerView mRecyclerViewPhotoFolder = null;
    protected RecyclerView mRecyclerViewPhoto = null;
    LayoutAdapter mPhotoAdapter = null;
    private PhotoFolderAdapter mPhotoFolderAdapter = null;

    protected Animation mAnimIn = null;
    protected Animation mAnimOut = null;
    protected ImageView mIvDelete = null;

    private boolean mEnableLongClick = true;
    private boolean mEnableBrowse = true;
    private boolean mEnableCameraView = false;
	/**
	 * Static, so every instance shares the column count and the item width; the width is rewritten
	 * by each layout's initControls.
	 */
	public static int mPhotoColumn = 4;
	public static int mPhotoItemWidth = 0;
	
	private boolean mEnableAds = false;
	
	Dialog mDeleteAlterDialog = null;

	public GalleryLayout(Context context) {
		super(context);
		mContext = context;
		initControls();
	}

	public GalleryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initControls();
	}

	/**
	 * Builds the views in code, and the order of addView sets the stacking: photo list at the
	 * bottom, folder list over it, delete button on top. The item width is the screen width
	 * divided by mPhotoColumn with integer division, for example 1080 / 4 = 270 pixels.
	 */
	protected void initControls() {

		//每行4个，算种下来图片item的大致宽度
		mPhotoItemWidth = (int) getResources().getDisplayMetrics().widthPixels / mPhotoColumn;
		
		//初始化图片列表
		mRecyclerViewPhoto = new RecyclerView(mContext);
		//设置布局管理器
		mRecyclerViewPhoto.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		mRecyclerViewPhoto.setLongClickable(true);
		mRecyclerViewPhoto.setBackgroundColor(Color.WHITE);

		//初始化文件夹列表
		mRecyclerViewPhotoFolder = new RecyclerView(mContext);
		//设置布局管理器
		mRecyclerViewPhotoFolder.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerViewPhotoFolder.setBackgroundColor(Color.WHITE);

		//将控件添加到布局中
		addView(mRecyclerViewPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mRecyclerViewPhotoFolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));	//文件夹Layout显示在图片layout之上

		mRecyclerViewPhoto.setVisibility(View.VISIBLE);
		//文件夹列表隐藏起来
		mRecyclerViewPhotoFolder.setVisibility(View.GONE);
		
		//最下层删除按钮
		mIvDelete = new ImageView(mContext);
		mIvDelete.setImageResource(R.drawable.gallery_iv_gallery_delete_selector);

		LayoutParams lpDel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpDel.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		int margin = DensityUtil.dp2px(mContext, 10.0f);
		lpDel.setMargins(0, 0, margin, margin);
		addView(mIvDelete, lpDel);
		// mPhotoDelListener is a field initializer, and field initializers run before the
		// constructor body calls initControls, so it is already set here.
		mIvDelete.setOnClickListener(mPhotoDelListener);
		mIvDelete.setVisibility(View.GONE);
		
		//从上面弹出的动画
		mAnimIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		
		// The in animation starts one own height above and moves into place; the out animation
		// does the reverse. Both last 200 ms, and only the out animation gets AnimOutListener.
		mAnimOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);

        mAnimIn.setDuration(200);
        mAnimOut.setDuration(200);
        mAnimOut.setAnimationListener(new AnimOutListener(this));     
	}


	private void initSuspendDateBar(Context context) {
	}

    protected View.OnClickListener mPhotoDelListener = new PhotoDelListener(this);
    
    /**
     * The first call with non-null info creates the adapter from style, act and the camera flag.
     * Later calls regroup info.innerItem by date through GalleryUtil and pass the groups to the
     * existing adapter, so style is read only at creation. A null info leaves the photos alone but
     * still starts the folder slide-out.
     */
    public void updateData(Style style, BucketInfo info, Activity act) {
    	if (info != null) {
			if (mPhotoAdapter == null) {
				
				mPhotoAdapter = new LayoutAdapter(style, act, info, mRecyclerViewPhoto, mEnableCameraView);
				mPhotoAdapter.enableAds(mEnableAds);	//mRecyclerViewPhoto.setAdapter()之前必须先调一遍enableAds()
	            initSuspendDateBar(act.getApplicationContext());
				
	            // 1.先设置mPhotoAdapter
				mRecyclerViewPhoto.setAdapter(mPhotoAdapter);
			} else {
	            ArrayList<ArrayList<PhotoInfo>> photoList = GalleryUtil.SplitPhotoInfoListByDate(info.innerItem);
	            mPhotoAdapter.UpdateDataImageList(photoList, info);
			}
			// Applied on every call, so flags changed while no adapter existed still reach it.
			mPhotoAdapter.enableLongClick(mEnableLongClick);
			mPhotoAdapter.enableBrowse(mEnableBrowse);
        }
    	
		//隐藏文件夹列表
    	if (mRecyclerViewPhotoFolder.getVisibility() != View.GONE){
    		// Only the animation is started here; this method does not change the folder list's
    		// visibility.
    		mRecyclerViewPhotoFolder.startAnimation(mAnimOut);
    	}
    }
	
    /**
     * The two flags are independent, so the button can be shown while disabled.
     */
    public void ensureDelStatus(boolean hide, boolean disable) {
    	mIvDelete.setVisibility(hide ? View.GONE : View.VISIBLE);
    	
    	if (disable) {
    		mIvDelete.setEnabled(false);
    	} else {
    		mIvDelete.setEnabled(true);
    	}
    }

    /**
     * During the slide-out the folder list is still VISIBLE, so this keeps returning
     * TYPE_PHOTO_FOLDER until the list is set to GONE.
     */
    public int getType() {
    	if(mRecyclerViewPhotoFolder.getVisibility() == View.VISIBLE)
    		return TYPE_PHOTO_FOLDER;
    	return TYPE_PHOTO;
    }

	public void updateFolders(List<BucketInfo> folders) {
		if (folders != null) {
			if (mPhotoFolderAdapter == null) {
				// Folder thumbnails get three quarters of a photo item's width, for example 270 *
				// 3 / 4 = 202 pixels with integer division.
				mPhotoFolderAdapter = new PhotoFolderAdapter(mContext, folders, mPhotoItemWidth * 3 / 4);
				mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
			} else {
				mPhotoFolderAdapter.updateData(folders);
	    	}
		}

		// The list animates in only when it is not already visible, so repeated calls just refresh
		// the data; a null list still shows the panel. bringToFront also lifts it above the delete
		// button.
		if (mRecyclerViewPhotoFolder.getVisibility() != View.VISIBLE){
			mRecyclerViewPhotoFolder.bringToFront();
			mRecyclerViewPhotoFolder.setVisibility(View.VISIBLE);
    		mRecyclerViewPhotoFolder.startAnimation(mAnimIn);
    	}
		
	}

	public boolean ismPhotoAdapterNull() {
		return mPhotoAdapter == null;
	}

	/**
	 * Hides the delete button and returns the adapter's result from switching back to
	 * Style.SINGLE; returns false when no adapter exists yet.
	 */
	public boolean onBackPressed() {
		if (mPhotoAdapter != null) {
    		mIvDelete.setVisibility(View.GONE);
			return mPhotoAdapter.changeMode(Style.SINGLE);
		} return false;
	}

	/**
	 * The value is stored for an adapter created later and applied at once to an existing one;
	 * enableBrowse works the same way.
	 */
	public void enableLongClick(boolean enable) {
		mEnableLongClick = enable;
		if(mPhotoAdapter != null)
			mPhotoAdapter.enableLongClick(mEnableLongClick);
	}

	public void enableBrowse(boolean enable) {
		mEnableBrowse = enable;
		if(mPhotoAdapter != null)
			mPhotoAdapter.enableBrowse(mEnableBrowse);
	}

	/**
	 * Unlike the two methods above, this and enableAds only store the value, which is read when
	 * the adapter is created, so both must be set before the first updateData.
	 */
	public void enableCameraView(boolean enable) {
		mEnableCameraView = enable;	
	}
	
	public void enableAds(boolean b) {
		mEnableAds = b;
	}

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the whole layout sets the folder list to GONE at once, without animation; the
        // null check covers a call made before initControls has assigned the list.
        if (visibility != View.VISIBLE && null != mRecyclerViewPhotoFolder &&
        		mRecyclerViewPhotoFolder.getVisibility() != View.GONE){
            mRecyclerViewPhotoFolder.setVisibility(View.GONE);
        }
    }
    
    /**
     * This is not the View framework callback; the owner has to call it so the adapter's onDestroy
     * runs.
     */
    public void onDetach() {
    	if(mPhotoAdapter != null) {
    		mPhotoAdapter.onDestroy();
    	}
    }

    /**
     * Only TYPE_PHOTO is handled; TYPE_PHOTO_FOLDER and any other value do nothing.
     */
    public void notifyDataSetChanged(int type) {
        switch (type) {
        case TYPE_PHOTO:
            if (mPhotoAdapter != null) {
                mPhotoAdapter.notifyDataSetChanged();
           }
            break;
        }
    }

}
