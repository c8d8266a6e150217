/*
 * Runs a multi-select photo picker with three views: a photo grid, a folder list and a full-screen
 * pager for browsing, plus a running selection that is handed to a configured listener on confirm.
 * onCreate loads a Property by the intent's unique key, or builds a default one, then builds the
 * views through its ViewBinder and sets the media mode. Storage-dependent setup in
 * doWithPermission runs once, from onCreate, a permission result or onResume. Data arrives through
 * OnRefreshCompleted while the activity is a server client between onResume and onPause. Picks and
 * removals arrive as EventBus PhotoEvents that update mListPhotos, the delete strip and the
 * confirm button.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.Gallery;
import com.melnetor.gallery.GalleryDataServer;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.GalleryUtil.BucketInfo;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Property.ViewBinder;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.imgbrowse.ImgViewPagerAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.util.Utils;
import com.melnetor.gallery.util.ViewUtils;
import com.melnetor.gallery.widget.GalleryDelLayout;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.common.ui.util.PermissionUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.gallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryMultiActivity extends FragmentActivity
  implements View.OnClickListener, ViewPager.OnPageChangeListener,GalleryDataServer.OnRefreshCompleteListener
{
	public static final String TAG = "GalleryMultiActivity";
	/**
	 * Passed to every updateData call so the grid renders in multi-select style.
	 */
	protected Style mStyle = Style.MULTI;
	protected View mTvBack = null;
	protected View mIvFolder = null;
	protected TextView mTvTitle = null;
	protected GalleryUtil mGalleryUtil = null;
	/**
	 * Title restored when leaving the folder list or the browse view; updated on folder pick and
	 * on refresh.
	 */
	protected String BucketName = "";
	protected BitmapDrawable mBmpDrawable = null;
	protected FragmentManager mFragmentManager = null;
	/**
	 * True while the grid shows a bucket's photos, false while it shows the folder list;
	 * onFolderClick toggles it and OnRefreshCompleted branches on it.
	 */
	protected boolean mIsShowPhoto = false;
	protected GalleryDataServer mGalleryDataServer = null;
	protected GalleryLayoutEx mGalleryLayout = null;
	protected GalleryDelLayout mGalleryDelLayout = null;
	protected TouchViewPager mBrowseTouchViewPager = null;
	/**
	 * Default entry method, replaced by the "enter_edit" extra when present.
	 */
	protected String mEnterEditMethod = "edit";
	/**
	 * Set for ACTION_GET_CONTENT or ACTION_PICK launches; forces media mode 1 and tags stat events
	 * "thirdpart" instead of "homepage".
	 */
	protected boolean mIsGetContentAction = false;
	protected View mRlViewNullData = null;
	/**
	 * Ensures doWithPermission runs at most once, even though onResume rechecks permission on
	 * every resume.
	 */
	protected boolean mInitializationWithPermissionGranted =false;
	protected Property mProperty = null;
	/**
	 * Key used to fetch the Property from Gallery and to clear it in onDestroy; 0 when the intent
	 * has no "uniquekey" extra.
	 */
	protected long mUniqueKey = 0L;

	protected RelativeLayout mRootView = null;
	protected ViewGroup mBrowseTouchViewPagerParent = null;
	protected TextView mTvBrowsePosition = null;
	protected TextView mTvSelectLint = null;
	protected TextView mTvSelectCount = null;
	protected View mGalleryConfirmBtn = null;
	protected View mViewBrowseLayout = null;
	protected View mBrowseExtraBtn = null;
	protected View  mBrowseConfirmBtn= null;
	protected ViewBinder mViewBinder = null;

	/**
	 * The browsed bucket's item list, shared with the pager adapter; mCurrIndex and page positions
	 * index into it.
	 */
	protected List<PhotoInfo> mImgList = null;
	/**
	 * Current selection in pick order, capped by mPhotoMaxNumber or by mLimitPhotoNumber in limit
	 * mode.
	 */
	protected List<PhotoInfo> mListPhotos = new ArrayList<>();
	protected int mCurrIndex = 0;
	protected int preState = 0;
	protected int scrolledPosition = -1;
	/**
	 * Starts as an empty bucket, so code that only checks for null treats it as a valid current
	 * bucket.
	 */
	protected BucketInfo mBucketInfo = new BucketInfo();
	protected List< BucketInfo > mDataBuckets = null;
	protected ImgViewPagerAdapter mImgViewPagerAdapter = null;
	protected int mPhotoMaxNumber = Integer.MAX_VALUE;
	/**
	 * In limit mode the confirm button enables only when exactly mLimitPhotoNumber photos are
	 * picked; onStop can switch this mode off.
	 */
	protected boolean mBooleanLimitPhotoNumber = false;
	protected int mLimitPhotoNumber = 0;              //限制多选的数量
	/**
	 * Request code used for activities launched through jumpToOtherActivityThroughGallery; it is
	 * kept different from FROM_CAMERA_REQUEST_CODE.
	 */
	int mCurrentRequestCode = -1;
	/**
	 * Increased by each confirm that launches another activity; onStop compares it with the
	 * property's multiLimitChooseTime.
	 */
	int mJumpToOtherActivityTime = 0; //代表页面跳转的次数
	
	final static int FROM_CAMERA_REQUEST_CODE = 0x102;
	/**
	 * Output Uri taken from the camera intent; onActivityResult prefers it over the result
	 * Intent's data.
	 */
	protected android.net.Uri mUriThridPart = null;
	/**
	 * Back handling has two modes, told apart by the browse layout's visibility. Outside browse
	 * mode, a grid of type 2 returns to the current bucket's photos and anything else finishes the
	 * activity. Inside browse mode it restores the grid and top bar and pauses the pager. fromEdit
	 * is true only for the top back icon and adds one extra stat event.
	 */
	private void OnBackClick(boolean fromEdit) {
		if (mViewBrowseLayout == null || mViewBrowseLayout.getVisibility() != View.VISIBLE) {
			onEvent("gallery_backpressed");
			// Type 2 goes back to the photo grid of the current bucket instead of closing the
			// picker.
			if (mGalleryLayout != null && mGalleryLayout.getType() == 2) {
				mGalleryLayout.updateData(mStyle, mBucketInfo, this);
				if (mTvTitle != null) {
					mTvTitle.setText(BucketName);
				}
				this.mIsShowPhoto = true;
			} else {
				if(fromEdit)
					OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_back_click");
				// The result is OK even with an empty selection; picked photos leave only through
				// the confirm listener.
				setResult(Activity.RESULT_OK);
				finish();
			}
			StatOnEvent.onEvent(this, "gallery_click_back");
			return;
		}
		// Browse mode: hide the pager views and page counter, and bring back the grid, title and
		// folder icon.
		if(mTvBrowsePosition != null){
			mTvBrowsePosition.setVisibility(View.GONE);
		}
		mGalleryLayout.setVisibility(View.VISIBLE);
		mViewBrowseLayout.setVisibility(View.GONE);
		if(mImgViewPagerAdapter != null){
			// Pauses the pager adapter while it is hidden; onResume resumes it.
			mImgViewPagerAdapter.onPause();
		}
		if (mTvTitle != null) {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(this.BucketName);
		}
		if(mBrowseExtraBtn != null){
			mBrowseExtraBtn.setVisibility(View.GONE);
		}
		if(mIvFolder != null){
			mIvFolder.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Applies the icon configured for key in mProperty.mapActions: an image source for ImageView,
	 * a text resource for TextView, and a background otherwise. Returns true only when a nonzero
	 * resId was applied to a non-null view. For example, "gallerybackicon" with resId 0 returns
	 * false and the layout's own icon stays.
	 */
	private boolean bindPropertyResId(View btn, String key){
		if(mProperty != null && mProperty.mapActions.get(key) != null){
			int iconResId = mProperty.mapActions.get(key).resId;
			if(iconResId != 0 && btn != null){
				if(btn instanceof ImageView){
					((ImageView)btn).setImageResource(iconResId);
				}else if(btn instanceof  TextView){
					((TextView)btn).setText(iconResId);
				}else{
					btn.setBackgroundResource(iconResId);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets a configured action replace a default click: its listener turns photoInfo, null for
	 * top-bar icons, into an Intent that is launched. Returns false when there is no action, no
	 * listener or a null Intent, so the caller falls back to its default handling.
	 */
	private boolean bindPropertyRunnable(String key, PhotoInfo photoInfo){
		if(mProperty != null && mProperty.mapActions.get(key) != null ){
			OnResultListener<PhotoInfo> resultListener = mProperty.mapActions.get(key).runnable;
			if(resultListener != null){
				return jumpToOtherActivityThroughGallery(resultListener.onResultAttached(photoInfo));
			}
		}
		return false;
	}
	/**
	 * Needs mRootView and mViewBinder set first, because every findViewById here searches the
	 * content set in onCreate. The -1 layout sizes are MATCH_PARENT.
	 */
	private void initControls(LayoutInflater inflater) {

		mRootView.addView(mViewBinder.rootLayout, new LayoutParams(-1, -1));
		// Before Lollipop, draws a 0.5dp grey divider below the top bar in place of elevation.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#d4d4d4"));
			RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 0.5f));
			lineParam.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
			mRootView.addView(lineView, lineParam);
		}
		// The empty-state view sits below the top bar, hidden until an EnsureDataValideEvent
		// reports an empty list.
		mRlViewNullData = inflater.inflate(R.layout.gallery_layout_null_data, null);
		LayoutParams rlnodata = new LayoutParams(-1, -1);
		rlnodata.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
		rlnodata.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRootView.addView(mRlViewNullData, rlnodata);
		mRlViewNullData.setVisibility(View.GONE);

		mTvSelectLint = (TextView) findViewById(mViewBinder.tvMultiSelectHintId);
		// Limit mode shows the exact required count. Otherwise a maximum of 1 uses the same
		// format, and any other maximum replaces every "9" in gallery_select_1_9 with the maximum,
		// so a maximum of 20 turns "9" into "20".
		if(mBooleanLimitPhotoNumber){
			String lintStr = getResources().getString(R.string.gallery_select_number_lint_format);
			lintStr = String.format(lintStr, String.valueOf(mLimitPhotoNumber));

			if (mTvSelectLint != null)
				mTvSelectLint.setText(lintStr);
		}
		else{
			String str = mPhotoMaxNumber == 1 ?
					String.format(getResources().getString(R.string.gallery_select_number_lint_format), String.valueOf(mPhotoMaxNumber)) :
					getResources().getString(R.string.gallery_select_1_9).replace("9", String.valueOf(mPhotoMaxNumber));
			if (mTvSelectLint != null)
				mTvSelectLint.setText(str);
		}
		mTvSelectCount = (TextView) findViewById(mViewBinder.tvMultiNumber);
		if(mTvSelectCount != null)
			mTvSelectCount.setVisibility(View.GONE);
		mGalleryConfirmBtn = findViewById(mViewBinder.multiConfirmId);
		if(mGalleryConfirmBtn != null){
			// Stays disabled until refreshTvSelectNumber finds a valid selection count.
			mGalleryConfirmBtn.setEnabled(false);
			mGalleryConfirmBtn.setOnClickListener(this);
		}
		mViewBrowseLayout = findViewById(mViewBinder.browseLayoutId);
		mTvBrowsePosition = (TextView)findViewById(mViewBinder.browse_position_tvId);
		mBrowseTouchViewPagerParent = (ViewGroup) findViewById(mViewBinder.borwse_content_contianerId);
		mBrowseExtraBtn = findViewById(mViewBinder.browse_btns_extraBtnId);

		mBrowseConfirmBtn = findViewById(mViewBinder.browse_multi_confirmbtnId);
		if(mBrowseConfirmBtn != null){
			bindPropertyResId(mBrowseConfirmBtn, "browseconfirmbtn");
			mBrowseConfirmBtn.setOnClickListener(this);
		}
		// The pager is created in code and put into the binder's container; this activity listens
		// to it for page position and confirm state.
		mBrowseTouchViewPager = new TouchViewPager(this);

		mBrowseTouchViewPager.setOnPageChangeListener(this);
		mBrowseTouchViewPagerParent.addView(mBrowseTouchViewPager, new ViewGroup.LayoutParams(-1, -1));
		mViewBrowseLayout.setVisibility(View.GONE);
		// The delete strip and the grid are attached only when the binder's parent ids resolve to
		// views in the layout.
		mGalleryDelLayout = new GalleryDelLayout(this);
		ViewGroup rootParent = (ViewGroup) findViewById(mViewBinder.gallerydelParentLayoutId);
		if (rootParent != null)
			rootParent.addView(mGalleryDelLayout, new ViewGroup.LayoutParams(-1, -1));
		mGalleryLayout = new GalleryLayoutEx(this);
		mGalleryLayout.setProperty(mProperty);

		rootParent = (ViewGroup) findViewById(mViewBinder.galleryParentLayoutId);
		if (rootParent != null){
			rootParent.addView(mGalleryLayout, new ViewGroup.LayoutParams(-1, -1));
		}
		mBmpDrawable =  (BitmapDrawable) this.getResources().getDrawable(R.drawable.gallery_image_loding_cover);
		mGalleryUtil = GalleryUtil.getInstance(getApplicationContext());

		mTvBack = findViewById(mViewBinder.ivBackId);
		bindPropertyResId(mTvBack, "gallerybackicon");
		if (mTvBack != null)
			mTvBack.setOnClickListener(this);
		mIvFolder = findViewById(mViewBinder.ivFolderId);
		bindPropertyResId(mIvFolder, "galleryfoldericon");
		// Ripple backgrounds are applied only on Lollipop and later, and only when both icons
		// exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mTvBack != null && mIvFolder != null){
			mTvBack.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
			mIvFolder.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
		}

		mTvTitle = (TextView)findViewById(mViewBinder.tvTitleId);

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			View topLine_view = findViewById(R.id.view_topline);
			if(topLine_view != null) {
				topLine_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the browse pager for photoInfo at the given width and height. With no current bucket
	 * it looks up the photo's bucket by id, then points mImgList at that bucket's items and finds
	 * the photo's index. If the photo is not in the bucket, the index is -1.
	 */
	final void initViewPageDateAdapter(PhotoInfo photoInfo, int width, int height){
		if(mBucketInfo == null){
			mBucketInfo = mGalleryDataServer.getBucket(photoInfo._bucket_id);
		}
		if(mBucketInfo == null){
			return;
		}
		if (this.mBucketInfo != null) {
			this.mImgList = this.mBucketInfo.innerItem;
			this.mCurrIndex = getPhotoIndexInBucket(photoInfo);
			if(mTvBrowsePosition !=  null){
				mTvBrowsePosition.setVisibility(View.VISIBLE);
				// Shows the raw index over the item count, so index 3 of 10 items reads "3/10";
				// onPageScrolled rewrites it later.
				mTvBrowsePosition.setText(mCurrIndex + "/" + this.mBucketInfo.innerItem.size());
			}
			this.mImgViewPagerAdapter = new ImgViewPagerAdapter(this, this.mImgList);
			this.mImgViewPagerAdapter.setSize(width, height);
			this.mImgViewPagerAdapter.initPosition(this.mCurrIndex);
			this.mBrowseTouchViewPager.setAdapter(this.mImgViewPagerAdapter);
			// The adapter also listens to page changes, next to this activity's own listener added
			// in initControls.
			this.mBrowseTouchViewPager.addOnPageChangeListener(this.mImgViewPagerAdapter);
			this.mBrowseTouchViewPager.setCurrentItem(this.mCurrIndex);
			this.mBrowseTouchViewPager.setDispatchListener(new BrowseDispatchListener(this));
		}
		// Sets the browse confirm button's state for the opening page.
		checkEditorEnable(mCurrIndex);
	}

	/**
	 * Called by the data server after a refresh. It re-resolves the current bucket: an empty
	 * bucket becomes the server's custom bucket, and any other bucket is looked up again by id so
	 * it points at fresh data. A bucket with a null item list is kept as it is.
	 */
	@Override
	public void OnRefreshCompleted(GalleryDataServer dataServer){
	    this.mDataBuckets = dataServer.getDataBuckets();
		if(mBucketInfo!= null && mBucketInfo.innerItem != null){
			if(mBucketInfo.innerItem.size() == 0){
				mBucketInfo = dataServer.getCustomBucket();
			}else{
				mBucketInfo = dataServer.getBucket(mBucketInfo.bucket_id);
			}
		}
	    // A bucket that is gone after the refresh becomes an empty BucketInfo, so later code never
	    // sees null.
	    if(mBucketInfo == null){
	    	this.mBucketInfo = new BucketInfo();
	    }
		if(this.mIsShowPhoto){
			Log.e("Layout", "isShow Photo update photo");
			if(this.mGalleryLayout != null){
				this.mGalleryLayout.updateData(this.mStyle, this.mBucketInfo, this);
			}
			this.BucketName = this.mBucketInfo.bucket_display_name;
			
			// The title is left alone while browsing, because the browse view uses the top area
			// for its own text.
			if (mViewBrowseLayout != null && mViewBrowseLayout.getVisibility() != View.VISIBLE){
				if(mTvTitle != null){
					mTvTitle.setText(BucketName);
				}
			}
		}else{
			 // In folder mode only the folder list is refreshed; the current bucket and title stay
			 // the same.
			 this.mGalleryLayout.updateFolders(mDataBuckets);
		}
		
	}

	/**
	 * Opens the camera only when checkCameraPermission returns true. A grant delivered to
	 * onRequestPermissionsResult with request code 1 also leads to doWithCameraPermission.
	 */
	public void callCameraThroughtThirdPartIntent() {

		if (PermissionUtils.checkCameraPermission(this)) {
			doWithCameraPermission();
		}
	}
	
	/**
	 * Disables the browse confirm button for items of type 2 and enables it for others. An
	 * out-of-range position such as -1 leaves the button unchanged.
	 */
	public void checkEditorEnable(int position){
		if(mImgList!= null && mImgList.size() > position && position >= 0){
			PhotoInfo photoInfo = mImgList.get(position);
			 if (photoInfo != null && photoInfo.getType() == 2) {
				 if (this.mBrowseConfirmBtn != null) {
				 	this.mBrowseConfirmBtn.setEnabled(false);
				 }
			 } else {
				 if (this.mBrowseConfirmBtn != null) {
					 this.mBrowseConfirmBtn.setEnabled(true);
				 }
			 }
		}
	}

	public void clearAdView() {
		View adBoxView = findViewById(mViewBinder.ivAdBoxId);
		if (adBoxView != null) {
			adBoxView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Remembers the intent's "output" extra before launching, for camera apps that return no data
	 * Intent. A failed launch is caught and logged.
	 */
	protected void doWithCameraPermission(){
		Intent intent = Utils.getIntent(this.getApplicationContext(), Utils.TYPE.CAMERA);
		mUriThridPart = (Uri) intent.getParcelableExtra("output");
		try{
			startActivityForResult(intent, FROM_CAMERA_REQUEST_CODE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Setup that needs storage access. It takes the shared data server, calls removeAllClients,
	 * reads the entry method and, for launches without a data Uri, shows the photo grid and
	 * registers for refreshes.
	 */
	protected void doWithPermission(){
		mGalleryDataServer = GalleryDataServer.getInstance(this);
		mGalleryDataServer.removeAllClients();
		initAds();
		Uri uri = getIntent().getData();
		
		try {
		    String enter_method_tmp =  getIntent().getStringExtra("enter_edit");
		    // Keeps the current mEnterEditMethod when the extra is missing.
		    String enter_method = enter_method_tmp == null ? mEnterEditMethod : enter_method_tmp;
		    mEnterEditMethod = enter_method;
		} catch (Exception e) {
		    e.printStackTrace();
		}

		mFragmentManager = this.getSupportFragmentManager();

		// Launches with a data Uri skip this step here; onResume still registers the activity as a
		// client.
		if(uri == null){
			jumpToRecentPhotoFolder();
			if(mGalleryDataServer != null){
				mGalleryDataServer.addClientListener(this);
			}
		}
		mInitializationWithPermissionGranted = true;
	}

	/**
	 * Returns the photo's index in the current bucket, or in the photo's own bucket when there is
	 * none. Returns -1 when the server or photo is null, the bucket or its items are missing, or
	 * the photo is not found by equals.
	 */
	public int getPhotoIndexInBucket(PhotoInfo photoInfo){
		if(mGalleryDataServer != null && photoInfo != null){
			BucketInfo bucketInfo = mBucketInfo == null ? mGalleryDataServer.getBucket(photoInfo._bucket_id) : mBucketInfo;
			if(bucketInfo != null && bucketInfo.innerItem != null){
				return bucketInfo.innerItem.indexOf(photoInfo);
			}
		}
		return -1;
	}
	/**
	 * Switches to browse mode for photoInfo. The extra button appears only when the property
	 * enables it, and both buttons are brought above the pager. The pager's adapter is not built
	 * here; sizing is handed to ViewUtils.getViewSize with a BrowseViewSizeCallback that holds the
	 * photo.
	 */
	protected void jumpToBrowsePhoto(final PhotoInfo photoInfo) {
		if(mIvFolder != null){
			mIvFolder.setVisibility(View.GONE);
		}
		if (this.mViewBrowseLayout != null){
			this.mViewBrowseLayout.setVisibility(View.VISIBLE);
		}
		if (this.mBrowseExtraBtn != null && mProperty != null && mProperty.enableExtern) {
			bindPropertyResId(mBrowseExtraBtn, "browseextrabtn");
			mBrowseExtraBtn.setVisibility(View.VISIBLE);
			mBrowseExtraBtn.bringToFront();
			mBrowseExtraBtn.setOnClickListener(this);
		}
		if(mBrowseConfirmBtn != null){
			mBrowseConfirmBtn.setVisibility(View.VISIBLE);
			mBrowseConfirmBtn.bringToFront();
		}
		ViewUtils.getViewSize(this.mBrowseTouchViewPager, new BrowseViewSizeCallback(this, photoInfo));
	}

	protected boolean jumpToOtherActivityThroughGallery(Intent intent){

		// A null Intent means nothing to launch, so callers fall back to their default handling.
		if(intent == null){
			return false;
		}

		// Keep the camera request code free for camera results.
		while (mCurrentRequestCode == FROM_CAMERA_REQUEST_CODE) {
			// Draws a random code in 0..32767, within the 16-bit range FragmentActivity accepts,
			// until it differs from the camera code.
			mCurrentRequestCode =  new Random().nextInt((int)Math.pow(2, 15));
		}

		startActivityForResult(intent, mCurrentRequestCode);
		return true;
	}
	
	/**
	 * Puts the activity in photo-grid mode with the current title and makes the folder icon
	 * clickable; the photos themselves arrive with the next refresh.
	 */
	protected void jumpToRecentPhotoFolder(){
		mIsShowPhoto = true;
		
		if (this.mTvTitle != null)
			mTvTitle.setText(BucketName);
		if (this.mIvFolder != null){
			this.mIvFolder.setVisibility(View.VISIBLE);
			this.mIvFolder.setOnClickListener(this);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// Cancelled or failed results go straight to the superclass without being handled here.
		if(resultCode != Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A missing data Intent is accepted only for a camera result that has a stored output Uri.
		if(data == null && (requestCode != FROM_CAMERA_REQUEST_CODE || mUriThridPart == null)){
			return;
		}
		// The captured photo is added through onPhotoEvent, so the same count limits apply as for
		// grid picks.
		if(requestCode == FROM_CAMERA_REQUEST_CODE && (mUriThridPart != null || data.getData()!= null)){
			PhotoInfo photoInfo = new PhotoInfo();

			photoInfo.uri = (mUriThridPart == null ? data.getData() : mUriThridPart);
			// _data holds the Uri's path portion, which stands for a file path only when the Uri
			// uses the file scheme.
			photoInfo._data = photoInfo.uri.getPath();
			onPhotoEvent(new PhotoEvent(Style.MULTI, photoInfo));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(){
		OnBackClick(false);
		
	}

	/**
	 * Adds the photo shown in the pager to the selection.
	 */
	protected void onBrowseConfirmClick() {
		// mCurrIndex is checked against both ends of the list here.
		if(mImgList != null && mCurrIndex >= 0 && mCurrIndex < mImgList.size()){
			onPhotoEvent(new PhotoEvent(Style.MULTI,  mImgList.get(mCurrIndex)));	
		}
	}

	@Subscribe
	public void onBrowseEvent(BrowseEvent event){
		jumpToBrowsePhoto(event.getPhotoInfo());
		onEvent("gallery_browsebtn_click");
	}

	@Override
	public void onClick(View v){
		// Clicks are matched against the ViewBinder ids in order. For back, folder and extra, a
		// configured action that returns an Intent takes over, and the default runs otherwise.
		if(v.getId() == mViewBinder.ivBackId){
			if (!bindPropertyRunnable("gallerybackicon", null))
				OnBackClick(true);
  		}else if(v.getId() == mViewBinder.ivFolderId){
			if (!bindPropertyRunnable("galleryfoldericon", null))
				onFolderClick();
  		}else if(v.getId() == mViewBinder.browse_multi_confirmbtnId){
  			onBrowseConfirmClick();
  		}else if(v.getId() == mViewBinder.multiConfirmId){
  			onGalleryConfirmClick();
  		}else if(v.getId() == mViewBinder.browse_btns_extraBtnId){
  			PhotoInfo photoInfo = null;
  			// The extra action receives the current photo only when the index is in range and the
  			// photo has a non-empty _data path; otherwise it receives null.
  			if(mImgList != null && mImgList.size() > 0 && mCurrIndex >= 0 && mCurrIndex < mImgList.size()){
  				if(!TextUtils.isEmpty(mImgList.get(mCurrIndex)._data))
  				{
  					photoInfo = mImgList.get(mCurrIndex); 

  				}
  			}
  			if (!bindPropertyRunnable("browseextrabtn", photoInfo))
  				onExtraBtnClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Registers with EventBus before anything else, so events posted during setup reach this
		// activity.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		mUniqueKey = this.getIntent().getLongExtra("uniquekey", 0);
		mProperty = Gallery.getProperty(mUniqueKey);
		// Defaults when no property is stored under the key: no camera, multi-choice, no maximum
		// and no exact-count limit.
		if (mProperty == null) {
			mProperty = new Property();
			mProperty.enableCamera = false;
			mProperty.multiChoice = true;
			mProperty.multiMaxChooseNumber = Integer.MAX_VALUE;
			mProperty.multiLimitChooseNumber = 0;
		}

		mPhotoMaxNumber = mProperty.multiMaxChooseNumber;
		int limit = mProperty.multiLimitChooseNumber;
		// Any nonzero limit switches on exact-count mode, for example limit 3 requires exactly
		// three picks.
		if(limit != 0){
			mBooleanLimitPhotoNumber = true;
			mLimitPhotoNumber = limit;
		}

		LayoutInflater inflater = LayoutInflater.from(this);

		// The default binder is stored back into the property, so the property and this activity
		// share the same root view and ids.
		if (mProperty.viewBinder == null) {
			View rootView = inflater.inflate(R.layout.gallery_multi_content_layout, null);
			mProperty.viewBinder = ViewBinder.build()
					.addRoot(rootView)
					.addTopLayout(R.id.rl_top_layout_gallery, R.id.top_back, R.id.top_title, R.id.top_other_bucket, R.id.box_ad)
					.addGalleryExtraMultiLayout(R.id.layout_multiphotolayout, R.id.two_btn_left, R.id.tv_select_num, R.id.two_btn_right)
					.addGalleryPhotoLayout(R.id.fm_gallerylayout)
					.addMultiBrowseLayout(R.id.viewpage_li, R.id.fm_touchviewpager_parent, R.id.top_title, R.id.iv_extra, R.id.fm_confirm);
		}

		mViewBinder = mProperty.viewBinder;
		// Content is set before initControls because its findViewById calls search this hierarchy.
		mRootView = (RelativeLayout)inflater.inflate(R.layout.activity_gallery_snd, null);
		setContentView(mRootView);
		initControls(inflater);
		
		String action = this.getIntent().getAction();
		if(!TextUtils.isEmpty(action) && ( action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK)) ){
			mIsGetContentAction = true;
			GalleryDataServer.getInstance(this).setMediaMode(1);
		}else{
			GalleryDataServer.getInstance(this).setMediaMode(mProperty.type);
		}
		// Without storage permission, setup waits for request code 10 in
		// onRequestPermissionsResult or for a later onResume that finds the permission granted.
		boolean permissionGranted = PermissionUtils.checkStoragePermission(this);

		if(permissionGranted){
			doWithPermission();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Detaches the grid and destroys the pager adapter after unregistering, so no bus event
		// reaches views that are being released.
		if(mGalleryLayout != null)
			mGalleryLayout.onDetach();
		if(mImgViewPagerAdapter != null){
			mImgViewPagerAdapter.onDestroy();
		}

		// On exit, sweep out the property.
		Gallery.clearPropery(mUniqueKey);
	}

	@Subscribe
	public void onEnsureDataValideEvent(EnsureDataValideEvent event){
		// Shows the empty-state view only when the event reports an empty data list.
		mRlViewNullData.setVisibility(event.mIsDataListEmpty ? View.VISIBLE : View.GONE );
	}
	
	/**
	 * Every stat event carries "from", which tells picker launches from other apps apart from
	 * launches inside the app.
	 */
	protected void onEvent(String actionName){
		String from = mIsGetContentAction ? "thirdpart" : "homepage";
		OnEvent.onEventWithArgs(this.getApplicationContext(), actionName,  "from", from);
	}
	
	/**
	 * Empty default, reached only when no extra-button action handled the click.
	 */
	protected void onExtraBtnClick(){
	}
	
	/**
	 * Toggles between folder list and photo grid. Going to folders requests a refresh and shows
	 * cached buckets at once if there are any; OnRefreshCompleted replaces them later. Going back
	 * shows the current bucket under BucketName.
	 */
	protected void onFolderClick() {
		OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_file_click");
		if (mIsShowPhoto) {
			
			if(mGalleryDataServer != null){
				mGalleryDataServer.refreshData();
			}

			if (this.mTvTitle != null)
				this.mTvTitle.setText(R.string.gallery_selbucket);
			this.mIsShowPhoto = false;
			if(mDataBuckets != null)
				this.mGalleryLayout.updateFolders(mDataBuckets);
		} else {
			if (this.mTvTitle != null)
				this.mTvTitle.setText(BucketName);
			this.mIsShowPhoto = true;
			if(this.mBucketInfo != null)
				this.mGalleryLayout.updateData(this.mStyle, this.mBucketInfo, this);
		}
		
	}
	
	protected void onGalleryCameraBtnClick(){
		onEvent("gallery_camerabtn_click");
		doWithCameraPermission();
	}
	
	/**
	 * Hands the whole selection to the property's listener. A null Intent finishes the picker
	 * without setting a result. Otherwise the jump count goes up, for example from 0 to 1, and
	 * onStop checks it against multiLimitChooseTime.
	 */
	protected void onGalleryConfirmClick(){
		Intent intent = null;
		if (mProperty != null && mProperty.listener != null) {
			intent = mProperty.listener.onResultAttached(mListPhotos);
 		}
		if (null == intent) {
			finish();
		}else{
			mJumpToOtherActivityTime ++ ;
			jumpToOtherActivityThroughGallery(intent);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onModeEvent(ModeEvent event){
		if(this.mGalleryLayout == null) return;
	}

	@Override
	public void onPageScrollStateChanged(int state){
		// Acts only when a drag settles to idle; scrolledPosition holds the last position reported
		// by onPageScrolled, and a settle at index 0 or at size-1 shows the toast.
		if(preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE){
			if(scrolledPosition == 0){
				Toast.makeText(this, this.getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT).show();
			}
			else if(scrolledPosition == mImgList.size()-1){
				Toast.makeText(this, this.getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT).show();
			}
		}
		preState = state;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
		// Rewrites the counter as one-based, so index 2 of 10 items reads "3/10".
		scrolledPosition = position;
		if(mTvBrowsePosition != null ){
			mTvBrowsePosition.setText((mCurrIndex+1) + "/" + this.mImgList.size());
		}
	}

	@Override
	public void onPageSelected(int position){
		// mCurrIndex follows the selected page, so confirm and extra clicks act on the visible
		// photo.
		mCurrIndex = position;
		checkEditorEnable(position);
	}
	@Override
	protected void onPause(){
		// Stop listening for data changes
		if(mGalleryDataServer != null){
			mGalleryDataServer.removeClient(this);
		}
		// Remembers the mode before pausing: photo grid unless the grid is of type 2.
		mIsShowPhoto =  mGalleryLayout == null || mGalleryLayout.getType() != 2;
		super.onPause();
		if(mImgViewPagerAdapter != null){
			mImgViewPagerAdapter.onPause();
		}

	}
	
	@Subscribe
	public void onPhotoEvent(PhotoEvent event){
		PhotoInfo photoInfo = event.getPhotoInfo();
		switch(event.getStyle()){
			case MULTI:{
				// The exact-count limit is checked before the maximum. With limit 3 and three
				// photos picked, the toast replaces "9" with "3" and nothing is added.
				if(mBooleanLimitPhotoNumber && mListPhotos.size() >= mLimitPhotoNumber){

					MessageToast.show(GalleryMultiActivity.this,
							getResources().getString(R.string.gallery_limit_nine_pictures).replace("9", String.valueOf(mLimitPhotoNumber)));
					return;
				}else if(mListPhotos.size() >= mPhotoMaxNumber){
					MessageToast.show(GalleryMultiActivity.this,
							getResources().getString(R.string.gallery_limit_nine_pictures).replace("9", String.valueOf(mPhotoMaxNumber)));
					return;
				}
				// The photo is added without a membership check, so adding the same photo twice
				// keeps two entries.
				mListPhotos.add(photoInfo);
				if(mGalleryDelLayout != null){
					mGalleryDelLayout.updateData(mListPhotos);
				}
				refreshTvSelectNumber();
			}
			break;
			case DEL:{
				// remove drops only the first equal entry; the grid is told to redraw so its
				// selection marks match the list.
				if(mListPhotos.contains(photoInfo)){
					mListPhotos.remove(photoInfo);
				}
				if(mGalleryLayout != null){
					mGalleryLayout.notifyDataSetChanged(1);
				}
				refreshTvSelectNumber();
			}
			break;
		}
	}
	
	@Subscribe
	public void onPhotoFolderClick(BucketInfo bucketInfo){
		if(bucketInfo != null){
			Log.d("GalleryMultiActivity", "bucketInfo=" + bucketInfo.bucket_display_name + "," + bucketInfo.bucket_id);
			if(this.mTvTitle != null){
				mTvTitle.setText(bucketInfo.bucket_display_name);
			}
			BucketName = bucketInfo.bucket_display_name;
			mBucketInfo = bucketInfo;
			mGalleryLayout.updateData(mStyle, this.mBucketInfo, this);
			mIsShowPhoto = true;
			if(mIvFolder != null){
				mIvFolder.setVisibility(View.VISIBLE);
			}
		}
	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Code 1 is the camera request and code 10 the storage request. A grant runs the matching
		// setup. A denial picks the dialog variant according to whether Android asks for a
		// rationale. An empty grantResults array counts as a denial.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doWithCameraPermission();
				} else {
					if(ActivityCompat.shouldShowRequestPermissionRationale(GalleryMultiActivity.this, android.Manifest.permission.CAMERA)){
						PermissionUtils.showPermissionDialog(this, 1, true);
					}else {
						PermissionUtils.showPermissionDialog(this, 4, true);
					}
				}
				break;
			case 10:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doWithPermission();
				} else {
					if(ActivityCompat.shouldShowRequestPermissionRationale(GalleryMultiActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						PermissionUtils.showPermissionDialog(this, 2, true);
					}else {
						PermissionUtils.showPermissionDialog(this, 5, true);
					}
				}
				break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Covers storage permission granted after onCreate, for example from system settings; the
		// flag keeps setup from running twice.
		if( PermissionUtils.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
			if(!mInitializationWithPermissionGranted){
				doWithPermission();
			}
		}

		// Registers again on every resume, paired with removeClient in onPause, and asks for fresh
		// data.
		if(mGalleryDataServer != null){
			mGalleryDataServer.addClientListener(this);
			mGalleryDataServer.refreshData();
		}

		OnEvent.onEventWithoutArgs(getApplicationContext(), "gallery_onresume");
		if(mImgViewPagerAdapter != null){
			mImgViewPagerAdapter.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After enough confirm launches, exact-count mode is dropped and the hint goes back to the
		// maximum, built the same way as in initControls. The confirm button keeps its state until
		// the next selection change calls refreshTvSelectNumber.
		if(mJumpToOtherActivityTime >= mProperty.multiLimitChooseTime){
			String str = mPhotoMaxNumber == 1 ?
					String.format(getResources().getString(R.string.gallery_select_number_lint_format), String.valueOf(mPhotoMaxNumber)) :
					getResources().getString(R.string.gallery_select_1_9).replace("9", String.valueOf(mPhotoMaxNumber));
			if (mTvSelectLint != null)
				mTvSelectLint.setText(str);
			mBooleanLimitPhotoNumber = false;
			mLimitPhotoNumber = 0;
		}

	}

	@Subscribe
	public void onToCameraEvent(ToCameraEvent event) {
		onGalleryCameraBtnClick();
	}
	
	/**
	 * The counter appears only for a nonzero selection. In limit mode confirm is enabled only at
	 * the exact count, for example limit 3 with 2 picked stays disabled. Otherwise any nonzero
	 * selection enables it.
	 */
	protected void refreshTvSelectNumber(){
		int selectNumber = this.mListPhotos.size();
		if (this.mTvSelectCount != null) {
			this.mTvSelectCount.setVisibility(selectNumber == 0 ? View.GONE : View.VISIBLE);
			this.mTvSelectCount.setText("" + selectNumber);
		}
		if (this.mGalleryConfirmBtn != null) {
			if(mBooleanLimitPhotoNumber){
				mGalleryConfirmBtn.setEnabled(selectNumber == mLimitPhotoNumber ? true: false);
			}else{
				mGalleryConfirmBtn.setEnabled(selectNumber > 0 ? true: false);
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// From Android N, file Uris passed to another app cause FileUriExposedException, so file
		// Uris in the data and in EXTRA_STREAM are rewritten through the FileProvider authority
		// made of the package name plus ".provider", with a read grant added.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			Uri uri = intent.getData();
			if (uri != null && uri.getScheme().equals("file")) {
				File file = new File(uri.getPath());
				try {
					uri = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", file);
				} catch (Exception e) {
					// If the data Uri cannot be converted, the launch is dropped silently.
					return;
				}
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null && uri.getScheme().equals("file")) {
				File file = new File(uri.getPath());
				uri = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		super.startActivityForResult(intent, requestCode);
		// Every launch from this activity uses the slide transition, camera launches included.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
	/***************************** Ads ********************************/
	public void initAds(){

	}

	/**
	 * Ad hooks are fixed off in this activity: initAds does nothing and both checks return false.
	 */
	public boolean canShowAd()
	{
		return false;
	}

	public boolean canLoadAd()
	{
		return false;
	}

}
