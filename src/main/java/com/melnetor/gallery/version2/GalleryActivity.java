/*
 * Runs a photo and video picker with three views: a grid of one bucket's items (GalleryLayoutEx),
 * a folder list in the same layout, and a full-screen pager for browsing one item. Its settings
 * come from a Property looked up by the "uniquekey" intent extra, and that Property's ViewBinder
 * supplies the layout and every view id. Bucket data comes from the GalleryDataServer singleton
 * through OnRefreshCompleted, and the activity subscribes to it only after storage permission has
 * set up mGalleryDataServer. User actions arrive as clicks and as EventBus events, and a chosen
 * item leaves through onPhotoEvent.
 */
package com.melnetor.gallery.version2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.imgbrowse.ImgViewPagerAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.util.Utils;
import com.melnetor.gallery.util.ViewUtils;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.common.ui.util.PermissionUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.gallery.R;

import com.cydelor.common.ui.widget.dialog.AlertDialogHelper;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, pager-page and data-refresh listener, so every browse button and the
 * pager report back to the methods below.
 */
public class GalleryActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        GalleryDataServer.OnRefreshCompleteListener {
	public static final String TAG="GalleryActivity";
	protected FragmentManager mFragmentManager;
	/**
	 * Passed unchanged to each mGalleryLayout.updateData call in this class.
	 */
	protected Style mStyle = Style.SINGLE;
	/**
	 * Display name of the bucket in the grid. It is restored to the title whenever the pager or
	 * folder list is left, and starts empty until a refresh or folder choice sets it.
	 */
	protected String BucketName = "";
    protected RelativeLayout mRootView;
	protected Property mProperty;
	/**
	 * True while the grid of a bucket is shown and false while the folder list is shown.
	 * OnRefreshCompleted uses it to choose what to refresh, and onPause recomputes it from the
	 * layout type.
	 */
	protected boolean mIsShowPhoto = false;
	protected GalleryLayoutEx mGalleryLayout;
	protected BitmapDrawable mBmpDrawable;
	protected GalleryUtil mGalleryUtil;
	/**
	 * Starts as an empty BucketInfo rather than null. OnRefreshCompleted swaps it for the server's
	 * fresh copy of the same bucket.
	 */
	protected GalleryUtil.BucketInfo mBucketInfo = new GalleryUtil.BucketInfo();
	protected TextView mTvBrowsePosition;
	/**
	 * The "enter_edit" extra overrides this default in doWithPermission.
	 */
	protected String mEnterEditMethod = "edit";

	protected View mViewBrowseLayout;
	protected TouchViewPager mBrowseTouchViewPager;
	protected ViewGroup mBrowseTouchViewPagerParent;
	protected View mBrowseDelBtn,mBrowseExtraBtn,mBrowseShareBtn,mIvFolder, mBrowseConfirmBtn;
	/**
	 * Same list object as the browsed bucket's innerItem, shared with the pager adapter and
	 * indexed by mCurrIndex.
	 */
	protected List<PhotoInfo> mImgList;
	protected View mTvBack;
	protected TextView mTvTitle;
	protected ImgViewPagerAdapter mImgViewPagerAdapter;
	protected GalleryDataServer mGalleryDataServer;
	protected View mRlViewNullData;//null data

	/**
	 * Set for ACTION_GET_CONTENT or ACTION_PICK launches. It makes onPhotoEvent hand the URI back
	 * as the result and tags stats with "thirdpart".
	 */
	protected boolean mIsGetContentAction = false;
	/**
	 * Keeps onResume from running doWithPermission a second time.
	 */
	protected boolean mInitializationWithPermissionGranted = false;//if already initialised with permission
    protected Property.ViewBinder mViewBinder;
    /**
     * Key that fetches mProperty in initViewBinder and is cleared in onDestroy; 0 when the extra
     * is absent.
     */
    protected long mUniqueKey = 0 ;
    /**
     * Also the pager position of the browsed item: onPageSelected sets it, and the confirm, share
     * and extra clicks read it.
     */
    protected int mCurrIndex = 0;//for updating titles

    protected List<GalleryUtil.BucketInfo> mDataBuckets;
	/**
	 * Last pager scroll state and position, kept so onPageScrollStateChanged can tell when a drag
	 * has settled at either end.
	 */
	protected int preState = 0;
	protected int scrolledPosition = -1;

	Dialog mDeleteAlterDialog = null;
	Handler mHandler = new Handler();
	Runnable mRefreshRunnable = new RefreshRunnable(this);
	/**
	 * Request code of the last Intent started by jumpToOtherActivityThroughGallery, or -1. An OK
	 * result with this code finishes the activity and passes the result on.
	 */
	int mCurrentRequestCode = -1;
	/**
	 * EXTRA_OUTPUT URI of the last camera Intent. For request code 258, onActivityResult prefers
	 * it over the returned data.
	 */
	protected Uri mUriThridPart = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so events posted during creation already reach this
		// activity; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
        LayoutInflater lf = LayoutInflater.from(this);
        // Must run first: it sets mProperty and mViewBinder, which the action check below and
        // initControls both read.
        initViewBinder(lf);

        mRootView = (RelativeLayout) lf.inflate(R.layout.activity_gallery_snd, null);
		setContentView(mRootView);



		String action = getIntent().getAction();
		// A pick or get-content launch always enables the camera and sets media mode 1; any other
		// launch takes the mode from the Property's type.
		if (!TextUtils.isEmpty(action) && ( action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))) {
			mIsGetContentAction = true;
			mProperty.enableCamera = true;
			GalleryDataServer.getInstance(this).setMediaMode(1);
		} else {
			GalleryDataServer.getInstance(this).setMediaMode(mProperty.type);
		}
		initControls(lf);
		//check permission before jump to recent image folder
		if(PermissionUtils.requestStoragePermission(this)){
		    doWithPermission();
		}

		if (Build.VERSION.SDK_INT < 21) {
			View topLine = findViewById(R.id.view_topline);
			if (topLine != null) {
				topLine.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Storage-dependent setup. It clears every client of the shared data server, reads the
     * "enter_edit" extra, and, only when the launch Intent carries no data URI, shows the recent
     * folder and subscribes to refreshes. The flag set at the end keeps onResume from repeating
     * this.
     */
    protected void doWithPermission(){
       
        mGalleryDataServer = GalleryDataServer.getInstance(this);
        mGalleryDataServer.removeAllClients();
        initAds();
        Uri data = getIntent().getData();
        try {
            String enterEditStr = getIntent().getStringExtra("enter_edit");
            mEnterEditMethod =  enterEditStr == null ? mEnterEditMethod : enterEditStr;
        }catch(Exception e){
            e.printStackTrace();
        }
        mFragmentManager = getSupportFragmentManager();
        if(data==null) {
            jumpToRecentPhotoFolder();
            if(mGalleryDataServer!=null)
               mGalleryDataServer.addClientListener(this);
        }
        mInitializationWithPermissionGranted = true;
    }
	
	/**
	 * Handles back in layers: pager to grid, then the grid layout's own back handling, then folder
	 * list to grid, else finish with RESULT_OK. infoEditor is true only for the on-screen back
	 * button (onClick) and false for the hardware key, and only the true case logs
	 * "edit_selectpage_back_click".
	 */
	final void OnBackClick(boolean infoEditor) {
		boolean isBrowseStyle = mViewBrowseLayout != null
					&& mViewBrowseLayout.getVisibility() == View.VISIBLE;
		// Leaving the pager restores the grid, title and folder icon and pauses the adapter, then
		// returns before any back statistic is logged.
		if (isBrowseStyle) {
			if (mTvBrowsePosition != null)
				mTvBrowsePosition.setVisibility(View.GONE);
			mGalleryLayout.setVisibility(View.VISIBLE);
			mViewBrowseLayout.setVisibility(View.GONE);

			if (mImgViewPagerAdapter != null) {
				mImgViewPagerAdapter.onPause();
			}
			if (mTvTitle != null) {
				mTvTitle.setVisibility(View.VISIBLE);
				mTvTitle.setText(BucketName);
			}
			
			if(mBrowseExtraBtn!=null)
				mBrowseExtraBtn.setVisibility(View.GONE);
			if (mIvFolder != null)
				mIvFolder.setVisibility(View.VISIBLE);
			return;
		}
		onEvent("gallery_backpressed");

		if(mGalleryLayout != null && mGalleryLayout.onBackPressed())
			return;
		// type 2: the folder list is shown
		if(mGalleryLayout != null && mGalleryLayout.getType()==2){
			mGalleryLayout.updateData(mStyle, mBucketInfo, this);
			if(mTvTitle != null)
				mTvTitle.setText(BucketName);
			mIsShowPhoto = true;
		}else{
			if (infoEditor)
				OnEvent.onEventWithoutArgs(getApplicationContext(),"edit_selectpage_back_click");
			setResult(RESULT_OK);
			finish();
		}
		// Logged for both the folder-list and finish branches, since finish() does not return
		// early.
		StatOnEvent.onEvent(this, "gallery_click_back");
	}

	/**
	 * Starts the default camera Intent with request code 258 and remembers its output URI; a
	 * failure to start is only printed.
	 */
	private void doWithCameraPermission(){
	    Intent intent = Utils.getIntent(getApplicationContext(), Utils.TYPE.CAMERA);
        mUriThridPart = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            startActivityForResult(intent, 258);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Builds the pager for one item once its width and height are known. The bucket comes from the
	 * grid layout first, then from the server by the item's bucket id, and nothing is shown if
	 * neither has it. A new adapter over the bucket's innerItem is made on each call and opened at
	 * the item's index.
	 */
	final void initViewPageDateAdapter(PhotoInfo info, int width,
			int height) {
		mBucketInfo = mGalleryLayout.getBucketInfo();
		if(mBucketInfo==null)
		    mBucketInfo = mGalleryDataServer.getBucket(info._bucket_id);
		if (mBucketInfo == null)
			return;
		if (mBucketInfo!=null) {
		    mImgList = mBucketInfo.innerItem;
			// -1 when the item is not in the bucket; checkEditorEnable then leaves the confirm
			// button as it was.
			mCurrIndex = getPhotoIndexInBucket(info);
			if(mTvBrowsePosition != null){
				mTvBrowsePosition.setVisibility(View.VISIBLE);
			    mTvBrowsePosition.setText(mCurrIndex+ "/"+ mBucketInfo.innerItem.size());
			}
			mImgViewPagerAdapter = new ImgViewPagerAdapter(
					GalleryActivity.this, mImgList);
			mImgViewPagerAdapter.setSize(width, height);
			mImgViewPagerAdapter.initPosition(mCurrIndex);
			mBrowseTouchViewPager.setAdapter(mImgViewPagerAdapter);
			mBrowseTouchViewPager
					.addOnPageChangeListener(mImgViewPagerAdapter);
			mBrowseTouchViewPager.setCurrentItem(mCurrIndex);
			mBrowseTouchViewPager.setDispatchListener(new BrowseDispatchListener(this));
		}
		checkEditorEnable(mCurrIndex);
	}

	/**
	 * Down arrow while the grid is shown, up arrow while the folder list is shown; mIvFolder must
	 * be an ImageView here.
	 */
	final void switchTitleArrow() {
		if (mIsShowPhoto)
			((ImageView) mIvFolder).setImageResource(R.drawable.gallery_down_arrow_icon);
		else
			((ImageView) mIvFolder).setImageResource(R.drawable.gallery_up_arrow_icon);

	}

	@Override
	public void OnRefreshCompleted(GalleryDataServer s) {
		mDataBuckets = s.getDataBuckets();
		if (mBucketInfo==null || mBucketInfo.innerItem==null)
			;
		else
		if(mBucketInfo.innerItem.size()==0){
			mBucketInfo = s.getCustomBucket();
		}else{
		    mBucketInfo = s.getBucket(mBucketInfo.bucket_id);
		}
		if(mBucketInfo == null)
			mBucketInfo = new GalleryUtil.BucketInfo();
		if (mIsShowPhoto) {
			Log.e("Layout", "isShow Photo update photo");
			if(mGalleryLayout != null)
				mGalleryLayout.updateData(mStyle,mBucketInfo, this);
			BucketName = mBucketInfo.bucket_display_name;
			// The title changes only while the pager is hidden, because browse mode uses the top
			// area for its own display.
			if(mViewBrowseLayout != null && mViewBrowseLayout.getVisibility()!=View.VISIBLE && mTvTitle != null)
				mTvTitle.setText(BucketName);
		} else {
			mGalleryLayout.updateFolders(mDataBuckets);
		}
		
	}

	
	/**
	 * Applies the resource id of the Property action named by key: an image for an ImageView, text
	 * for a TextView, otherwise a background. A missing action, resId 0 or a null view leaves the
	 * view untouched and returns false.
	 */
	protected boolean bindPropertyResId(View v, String key) {
		if (mProperty == null || mProperty.mapActions.get(key) == null)
			return false;
		int resId = mProperty.mapActions.get(key).resId;
		if (resId == 0 || v== null)
			return false;
		if (v instanceof ImageView)
			((ImageView)v).setImageResource(resId);
		else if (v instanceof TextView)
			((TextView)v).setText(resId);
		else
			v.setBackgroundResource(resId);
		return true;
	}

	/**
	 * Returns true only when the action's runnable produced a non-null Intent and it was started.
	 * Callers use true to skip their default handling; for example, a "browsedeletebtn" runnable
	 * that returns an Intent stops the delete dialog from showing.
	 */
	protected boolean bindPropertyRunnable(String key, PhotoInfo pinfo) {
		if (mProperty == null || mProperty.mapActions.get(key) == null)
			return false;
		OnResultListener<PhotoInfo> l = mProperty.mapActions.get(key).runnable;
		Intent intent = l != null ? l.onResultAttached(pinfo) : null;
		return jumpToOtherActivityThroughGallery(intent);
	}

	public void callCameraThroughtThirdPartIntent() {
	    // Without permission yet, onRequestPermissionsResult case 1 starts the camera later.
	    if(PermissionUtils.requestCameraPermission(this)){
	        doWithCameraPermission();
	    }
	    
		
	}

	/**
	 * Disables confirm for items of type 2 and enables it for all others. An index outside
	 * mImgList, such as -1, changes nothing.
	 */
	public void checkEditorEnable(int index){
		if(mImgList == null || mImgList.size() <= index || index < 0)
			return;
		PhotoInfo pinfo= mImgList.get(index);
		// type 2: video
		if(pinfo != null && pinfo.getType() == 2){
			if(mBrowseConfirmBtn != null)
				mBrowseConfirmBtn.setEnabled(false);
		}else{
			if(mBrowseConfirmBtn != null)
				mBrowseConfirmBtn.setEnabled(true);
		}
	}
	
    /**
     * Builds the view tree from mViewBinder: the binder's root, the empty-data placeholder, the
     * browse buttons, a new TouchViewPager in its container, and a new GalleryLayoutEx in the
     * gallery parent. It relies on initViewBinder having run and on the binder's browse layout and
     * pager container ids existing.
     */
    protected void initControls(LayoutInflater lf) {
        //bind custom view
        mRootView.addView(mViewBinder.rootLayout,  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Below API 21 a 0.5dp gray divider is added under the top bar.
        if (Build.VERSION.SDK_INT < 21) {
            View topLine = new View(this);
            topLine.setBackgroundColor(Color.parseColor("#d4d4d4"));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 0.5f));
            rlp.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
            mRootView.addView(topLine,rlp);
        }
        //null data view
        mRlViewNullData = lf.inflate(R.layout.gallery_layout_null_data, null);
        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rlps.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
        rlps.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mRlViewNullData, rlps);
        // Stays hidden until an EnsureDataValideEvent reports an empty list.
        mRlViewNullData.setVisibility(View.GONE);
        
        //load view binder
        mViewBrowseLayout = findViewById(mViewBinder.browseLayoutId);
        mTvBrowsePosition = (TextView) findViewById(mViewBinder.browse_position_tvId);
        mBrowseTouchViewPagerParent = (ViewGroup) findViewById(mViewBinder.borwse_content_contianerId);
        mBrowseExtraBtn = findViewById(mViewBinder.browse_btns_extraBtnId);
        mBrowseDelBtn = findViewById(mViewBinder.browse_single_deletebtnId);
        bindPropertyResId(mBrowseDelBtn, "browsedeletebtn");
        if (mBrowseDelBtn != null)
            mBrowseDelBtn.setOnClickListener(this);

        mBrowseShareBtn = findViewById(mViewBinder.browse_single_sharebtnId);
        bindPropertyResId(mBrowseShareBtn, "browsesharebtn");
        if (mBrowseShareBtn != null) {
            mBrowseShareBtn.setVisibility(mProperty.enableShare ? View.VISIBLE : View.GONE);
            mBrowseShareBtn.setOnClickListener(this);
        }

        mBrowseConfirmBtn = findViewById(mViewBinder.browse_single_confirmbtnId);
        bindPropertyResId(mBrowseConfirmBtn, "browseconfirmbtn");
        if (mBrowseConfirmBtn != null)
            mBrowseConfirmBtn.setOnClickListener(this);

        mBrowseTouchViewPager = new TouchViewPager(this);
        mBrowseTouchViewPager.setOnPageChangeListener(this);
        mBrowseTouchViewPagerParent.addView(mBrowseTouchViewPager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The grid is the starting view; jumpToBrowsePhoto shows this layout.
        mViewBrowseLayout.setVisibility(View.GONE);
        mGalleryLayout = new GalleryLayoutEx(this);

        // Runs on the new layout before setProperty.
        onCoverClick();
        mGalleryLayout.setProperty(mProperty);

        ViewGroup galleryParent = (ViewGroup) findViewById(mViewBinder.galleryParentLayoutId);
        if (galleryParent != null) {
            galleryParent.addView(mGalleryLayout, new ViewGroup.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        mBmpDrawable = (BitmapDrawable) getResources().getDrawable(
                R.drawable.gallery_image_loding_cover);

        mGalleryUtil = GalleryUtil.getInstance(getApplicationContext());
        mTvBack = findViewById(mViewBinder.ivBackId);
        bindPropertyResId(mTvBack,"gallerybackicon");
        if(mTvBack!=null)
            mTvBack.setOnClickListener(this);
        mIvFolder = findViewById(mViewBinder.ivFolderId);

        bindPropertyResId(mIvFolder,"galleryfoldericon");
        // The ripple background needs API 21 and is applied only when both the back and folder
        // views exist.
        if (Build.VERSION.SDK_INT >= 21 ) {
            if (mTvBack != null && mIvFolder != null) {
                mTvBack.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
            }
        }
        mTvTitle = (TextView) findViewById(mViewBinder.tvTitleId);

    }

    /**
     * Reads the Property for the "uniquekey" extra, or uses a default Property when none is
     * stored. A Property without a ViewBinder gets one built from the bundled single-content
     * layout and its fixed ids, and that binder is stored on the Property.
     */
    protected void initViewBinder(LayoutInflater lf){
        mUniqueKey = getIntent().getLongExtra("uniquekey",0);
        mProperty = Gallery.getProperty(mUniqueKey);
        if(mProperty== null)
            mProperty =  new Property();
        if (mProperty.viewBinder == null) {
            View otherView = lf.inflate(R.layout.gallery_single_content_layout, null);  
            mProperty.viewBinder = Property.ViewBinder.build().addRoot(otherView).addTopLayout(R.id.rl_top_layout_gallery, 
                    R.id.top_back,  R.id.top_title,R.id.top_other_bucket,R.id.box_ad).
                    addGalleryPhotoLayout(R.id.fm_gallerylayout).
                    addSingleBrowseLayout(R.id.viewpage_li, R.id.fm_touchviewpager_parent, R.id.iv_extra, R.id.top_title, R.id.ibtn_delete,R.id.ibtn_share, R.id.ibtn_editor);

          // In the bundled layout the share area is shown only when sharing is enabled.
          View shareLayout =  otherView.findViewById(R.id.fm_sharelayout);
          shareLayout.setVisibility(mProperty.enableShare?View.VISIBLE:View.GONE);
            
        }
        mViewBinder = mProperty.viewBinder;
        
    }
	
	// gallery view layout
	protected void jumpToBrowsePhoto(PhotoInfo pinfo) {
		// Switches to browse mode. The extra button is shown only when enableExtern is set and is
		// brought in front of the pager.
		if (mIvFolder != null)
			mIvFolder.setVisibility(View.GONE);
		if (mViewBrowseLayout != null)
			mViewBrowseLayout.setVisibility(View.VISIBLE);
		if(mBrowseExtraBtn!=null  && mProperty != null && mProperty.enableExtern ){
			bindPropertyResId(mBrowseExtraBtn, "browseextrabtn");
			mBrowseExtraBtn.setVisibility(View.VISIBLE);
			mBrowseExtraBtn.bringToFront();
			mBrowseExtraBtn.setOnClickListener(this);
		}
		// The pager is not filled here; its size is obtained through ViewUtils.getViewSize, which
		// is given a BrowseViewSizeCallback holding pinfo.
		ViewUtils.getViewSize(mBrowseTouchViewPager,
				new BrowseViewSizeCallback(this, pinfo));
	}
	protected boolean jumpToOtherActivityThroughGallery(Intent intent) {
		if (intent == null)
			return false;
		// any code but the camera's 258
		do
			mCurrentRequestCode = new Random().nextInt((int) Math.pow(2, 15));
		while (mCurrentRequestCode == 258);
		startActivityForResult(intent, mCurrentRequestCode);
		return true;
	}
	/**
	 * Enters grid mode with the current BucketName and makes the folder toggle visible and
	 * clickable.
	 */
	protected void jumpToRecentPhotoFolder() {
		mIsShowPhoto = true;
		if (mTvTitle != null)
			mTvTitle.setText(BucketName);
		if (mIvFolder != null) {
		    mIvFolder.setVisibility(View.VISIBLE);
            mIvFolder.setOnClickListener(this);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (Build.VERSION.SDK_INT >= 24) {
			Uri uri = intent.getData();
			if (uri != null && uri.getScheme().equals("file")) {
				File file = new File(uri.getPath());
				try {
					uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
				} catch (Exception e) {
					// If the data URI cannot be converted, the activity is not started at all and
					// the caller gets no error.
					return;
				}
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null && uri.getScheme().equals("file")) {
				File file = new File(uri.getPath());
				uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		super.startActivityForResult(intent, requestCode);
		// Every launch through this activity uses the slide animation.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results go straight to the superclass. A successful result with no
		// Intent is ignored entirely, except for the camera request code.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		if (intent == null && requestCode != 258)
			return;
		// A result for a listener-started activity becomes this activity's result, and the code is
		// reset before finishing.
		if (requestCode == mCurrentRequestCode) {
			mCurrentRequestCode = -1;
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		// For a camera result, the saved EXTRA_OUTPUT URI wins and the returned data URI is the
		// fallback. The file path is resolved and the item goes through onPhotoEvent like a choice
		// from the grid.
		if (requestCode == 258
				&& ((mUriThridPart != null) || (intent != null && intent.getData() != null))) {
			PhotoInfo rst = new PhotoInfo();
			rst.uri = mUriThridPart == null ? intent.getData() : mUriThridPart;
			rst._data = FileUtils.getPathByUri(GalleryActivity.this, rst.uri);
			onPhotoEvent(new PhotoEvent(Style.SINGLE, rst));
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		OnBackClick(false);
	}
	
	/**
	 * Default confirm: picks the current item only when mCurrIndex is inside mImgList and the item
	 * has a non-empty path.
	 */
	protected void onBrowseConfirmImg(){
		if(mBrowseConfirmBtn != null)
			mBrowseConfirmBtn.setVisibility(View.VISIBLE);
		if(mImgList==null||mImgList.size()<=0)
			return;
		if(  mCurrIndex < 0 ||  mCurrIndex >= mImgList.size())
			return;
		String path = mImgList.get(mCurrIndex)._data;
		if (TextUtils.isEmpty(path) ) {
			return;
		}
        onPhotoEvent(new PhotoEvent(Style.SINGLE, mImgList.get(mCurrIndex)));
	}

    protected void onExtraBtnClick() {
    }

    protected void onBrowseShareImg() {
    }
	protected void onBrowseDeleteImg() {

		OnEvent.onEventWithoutArgs(getApplicationContext(), "browseImage_delete_click");

	
		// What happens on confirm or cancel is handled by DeleteConfirmListener and
		// DeleteCancelListener.
		mDeleteAlterDialog = AlertDialogHelper.createAlertDialog(GalleryActivity.this,
				getResources().getString(R.string.gallery_dialog_delete_alter_main_text2),
				new DeleteConfirmListener(GalleryActivity.this), new DeleteCancelListener(GalleryActivity.this));

		// An exception from show() is only printed, so the delete simply does not happen.
		try {
			mDeleteAlterDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void onBrowseEvent(BrowseEvent event) {
		jumpToBrowsePhoto(event.getPhotoInfo());
		onEvent("gallery_browsebtn_click");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mViewBinder.ivBackId) {
			if (bindPropertyRunnable("gallerybackicon", null))
				return;

			OnBackClick(true);
		} else if (v.getId() == mViewBinder.browse_single_deletebtnId) {
			if (bindPropertyRunnable("browsedeletebtn", null))
				return;
			onBrowseDeleteImg();
		} else if (v.getId() == mViewBinder.browse_single_sharebtnId) {
			PhotoInfo pinfo = null;
			if (!(mImgList == null || mImgList.size() <= 0 || ( mCurrIndex < 0 || mCurrIndex >= mImgList.size())) ) {
				if (!TextUtils.isEmpty(mImgList.get(mCurrIndex)._data))
					pinfo = mImgList.get(mCurrIndex);
			}

			if (bindPropertyRunnable("browsesharebtn", pinfo))
				return;
			onBrowseShareImg();
		} else if (v.getId() == mViewBinder.browse_single_confirmbtnId) {
			PhotoInfo pinfo = null;
			if (!(mImgList == null || mImgList.size() <= 0 || ( mCurrIndex < 0 || mCurrIndex >= mImgList.size())) ) {
				if (!TextUtils.isEmpty(mImgList.get(mCurrIndex)._data))
					pinfo = mImgList.get(mCurrIndex);
			}

			if (bindPropertyRunnable("browseconfirmbtn", pinfo))
				return;
			onBrowseConfirmImg();
		} else if (v.getId() == mViewBinder.ivFolderId) {
			if (bindPropertyRunnable("galleryfoldericon", null))
				return;
			onFolderClick();
		}else if (v.getId() == mViewBinder.browse_btns_extraBtnId) {
		    PhotoInfo pinfo = null;
            if (!(mImgList == null || mImgList.size() <= 0 || ( mCurrIndex < 0 || mCurrIndex >= mImgList.size())) ) {
                if (!TextUtils.isEmpty(mImgList.get(mCurrIndex)._data))
                    pinfo = mImgList.get(mCurrIndex);
            }

            if (bindPropertyRunnable("browseextrabtn", pinfo))
                return;
            onExtraBtnClick();
		}
	}

	public void clearAdView() {
		View adbox = findViewById(mViewBinder.ivAdBoxId);
		if (adbox != null)
			adbox.setVisibility(View.GONE);
	}
	
	/**
	 * Adds a TitleBackClickListener to the layout's view 4 only when views 3 and 4 both exist.
	 */
	public void onCoverClick() {
		if (mGalleryLayout.getView(3) == null || mGalleryLayout.getView(4) == null)
			return;
            mGalleryLayout.getView(4).setOnClickListener(new TitleBackClickListener(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDeleteImageEvent(DeleteImageEvent e) {
        if (mViewBrowseLayout != null && mViewBrowseLayout.getVisibility() != View.VISIBLE) {
            if (bindPropertyRunnable("gallerydeletebtn", null))
                return;
        }

        if (e == null)
            return;
        String[] del_imgs_array = e.getDelStringArray();
        if (del_imgs_array != null && del_imgs_array.length > 0) {
            Utils.deleteImage(this, del_imgs_array);
            Utils.deleteVideo(this, del_imgs_array);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, then releases the grid and pager, and clears the
        // Property stored under mUniqueKey.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mGalleryLayout != null)
            mGalleryLayout.onDetach();

        if (mImgViewPagerAdapter != null) {
            mImgViewPagerAdapter.onDestroy();
        }
        Gallery.clearPropery(mUniqueKey);
    }

    @Subscribe    
    public void onEnsureDataValideEvent(EnsureDataValideEvent e) {
        mRlViewNullData.setVisibility(e.mIsDataListEmpty ? View.VISIBLE : View.GONE);
    }

    protected void onEvent(String event) {
        // Tags every statistic with whether the launch was a pick or get-content request.
        String source = mIsGetContentAction == true ? "thirdpart" : "homepage";
        OnEvent.onEventWithArgs(getApplicationContext(), event, "from", source);
    }

    /**
     * Toggles between grid and folder list. Opening the folder list starts a server refresh, whose
     * OnRefreshCompleted updates the folders because mIsShowPhoto is now false, and any buckets
     * already known are shown at once. Going back re-shows mBucketInfo.
     */
    public void onFolderClick() {
        OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_file_click");
        // Gives the layout's back handling a turn first; its return value is ignored here.
        mGalleryLayout.onBackPressed();
        if (mIsShowPhoto) {
            if (mGalleryDataServer != null) {
                mGalleryDataServer.refreshData();
            }
            if (mTvTitle != null)
                mTvTitle.setText(R.string.gallery_selbucket);
            mIsShowPhoto = false;
            if(mDataBuckets!=null)
                mGalleryLayout.updateFolders(mDataBuckets);
        } else {
            if (mTvTitle != null)
                mTvTitle.setText(BucketName);
            mIsShowPhoto = true;
            if(mBucketInfo!=null)
                mGalleryLayout.updateData(mStyle, mBucketInfo, this);
        }
        switchTitleArrow();
    }
    
    protected void onGalleryCameraBtnClick() {
        onEvent("gallery_camerabtn_click");
        Intent intent = Utils.getIntent(getApplicationContext(), Utils.TYPE.CAMERA);
        mUriThridPart = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // First tries a camera Intent limited to this app's package. If starting it throws,
        // doWithCameraPermission retries with a freshly built Intent that replaces mUriThridPart.
        intent.setPackage(getPackageName());
        try {
            startActivityForResult(intent, 258);
        } catch (Exception e) {
            doWithCameraPermission();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onModeEvent(ModeEvent e) {
        if (mGalleryLayout != null) {
        }
    }
	
	@Override
	public void onPageScrollStateChanged(int state) {

		// Shows a toast only when a user drag settles while the last scrolled position is the
		// first or last page.
		if (preState == ViewPager.SCROLL_STATE_DRAGGING
				&& state == ViewPager.SCROLL_STATE_IDLE) {

			if (scrolledPosition == 0)
				Toast.makeText(
						this,
						getResources().getString(
								R.string.gallery_browse_img_last),
						Toast.LENGTH_SHORT).show();
			else if (scrolledPosition == mImgList.size() - 1)

				Toast.makeText(
						this,
						getResources().getString(
								R.string.gallery_browse_img_last),
						Toast.LENGTH_SHORT).show();

		}
		preState = state;
	}

	@Override
	public void onPageScrolled(int position, float scrolled_percent,
			int scrollX) {
		// The label shows mCurrIndex + 1; for example, index 0 of 12 items reads "1/12".
		scrolledPosition = position;
		if (mTvBrowsePosition != null)
			mTvBrowsePosition.setText(mCurrIndex + 1 + "/" + mImgList.size());

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrIndex current, which the confirm, share and extra actions depend on.
		mCurrIndex = position;
		checkEditorEnable(position);
	}

	@Override
	protected void onPause() {
		// Stops refresh callbacks while paused; onResume adds this client again and refreshes.
		if (mGalleryDataServer != null)
			mGalleryDataServer.removeClient(this);
		// Layout type 2 means the folder list, so only that type resumes with mIsShowPhoto false.
		mIsShowPhoto = mGalleryLayout == null || mGalleryLayout.getType() != 2;
		super.onPause();

		if (mImgViewPagerAdapter != null) {
			mImgViewPagerAdapter.onPause();
		}
	}


	@Subscribe
	public void onPhotoEvent(PhotoEvent p) {
		PhotoInfo pinfo = p.getPhotoInfo();
		
		if (mProperty != null && mProperty.listener != null) {
			Intent intent = mProperty.listener.onResultAttached(pinfo);
			if (intent == null)
				finish();
			else
				jumpToOtherActivityThroughGallery(intent);
			return;
		}
		else if (this.mIsGetContentAction == true
				|| getIntent().getBooleanExtra("from_web", false) == true) {
			Intent intent = new Intent();
			intent.setData(p.getUri());
			setResult(RESULT_OK, intent);
			finish();

		}

	}


	@Subscribe
	public void onPhotoFolderClick(GalleryUtil.BucketInfo bucketInfo) {
		if (bucketInfo != null) {
			Log.d(TAG,"bucketInfo="+bucketInfo.bucket_display_name+","+bucketInfo.bucket_id);
			if (mTvTitle != null)
				mTvTitle.setText(bucketInfo.bucket_display_name);
			BucketName = bucketInfo.bucket_display_name;
			mBucketInfo = bucketInfo;
			mGalleryLayout.updateData(mStyle, mBucketInfo, this);
			mIsShowPhoto = true;
			if (mIvFolder != null)
				mIvFolder.setVisibility(View.VISIBLE);
		}
	}

    
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	    case 10: // storage permission request
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            doWithPermission();
	        } else {
	            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                PermissionUtils.showPermissionDialog(this, 2, true);
	            } else {
	                PermissionUtils.showPermissionDialog(this, 5, true);
	            }
	        }
	        break;
	        
	    case 1: // camera permission request
	        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	            doWithCameraPermission();
	        }else{
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.showPermissionDialog(this, 1, true);
                } else {
                    PermissionUtils.showPermissionDialog(this, 4, true);
                }
	        }
	        break;
	        default:
	    }
	}


	@Override
	protected void onResume() {
		super.onResume();
	    // Catches storage permission granted while the activity was paused, when no grant callback
	    // arrived.
	    if (PermissionUtils.hasPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) && !mInitializationWithPermissionGranted) {
                doWithPermission();
            }
		// Each resume re-registers for refreshes and reloads the data, so the grid or folder list
		// reflects changes made while paused.
		if (mGalleryDataServer != null){
			mGalleryDataServer.addClientListener(this);
			mGalleryDataServer.refreshData();
		}
		OnEvent.onEventWithoutArgs(getApplicationContext(), "gallery_onresume");
		if (mImgViewPagerAdapter != null) {
			mImgViewPagerAdapter.onResume();
		}


	}
	


	@Subscribe
	public void onToCameraEvent(ToCameraEvent event) {
		// A "gallerycamerabtn" action that starts an activity replaces the built-in camera launch.
		if (bindPropertyRunnable("gallerycamerabtn", null))
			return;
		onGalleryCameraBtnClick();
	}
    public boolean canLoadAd() {
        return false;
    }

    public boolean canShowAd() {
        return false;
    }

    /**
     * Looks in mBucketInfo, or in the server's bucket for pinfo's bucket id when mBucketInfo is
     * null, using List.indexOf and so the PhotoInfo's equals. Returns -1 when there is no server,
     * no item, no bucket or no match.
     */
    public int getPhotoIndexInBucket(PhotoInfo pinfo) {
        if (mGalleryDataServer == null || pinfo == null)
            return -1;
        GalleryUtil.BucketInfo bi = mBucketInfo == null ? mGalleryDataServer.getBucket(pinfo._bucket_id)
                : mBucketInfo;
        return bi != null && bi.innerItem != null ? bi.innerItem.indexOf(pinfo) : -1;
    }
    
    /**
     * Empty hook called from doWithPermission.
     */
    public void initAds() {
    }

}
