/*
 * Shows the photos of one gallery bucket in a swipeable pager and hands the chosen action back to
 * the caller through setResult. Setup runs only after storage permission is granted. If
 * GalleryDataServer already has buckets, the pager is built at once; otherwise this activity
 * registers as a listener, triggers a refresh, and builds the pager in OnRefreshCompleted. Page
 * callbacks keep mCurrIndex current, and the editor, share and touch handlers read it. Intent
 * flags choose the button set and whether the editor posts a PhotoEvent.
 */
package com.melnetor.gallery.imgbrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.GalleryDataServer;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.util.ClickUtil;
import com.melnetor.gallery.util.Utils;
import com.melnetor.gallery.util.ViewUtils;
import com.cydelor.common.ui.util.PermissionUtils;
import com.cydelor.gallery.R;

import com.cydelor.common.ui.widget.dialog.AlertDialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class BrowseImgActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		TouchViewPager.IDisPatchListener, GalleryDataServer.OnRefreshCompleteListener {

	/**
	 * Despite its name, this extra carries the bucket id, read as an int and defaulting to 0.
	 */
	public static final String KEY_IMG_LIST = "img_list_dir";

	// 顶部图片位置的控件
	private TextView mTvTopImgPosition = null;

	// 图片文件夹的id值
	int mBucketId;

	// 图片列表
	List<PhotoInfo> mImgList;

	// 删除图片对话框
	Dialog mDeleteAlterDialog;

	// 当前加载的图片的序列号
	int mCurrIndex;

	TouchViewPager pager_img;

	ImgViewPagerAdapter adapter;

	private ImageView iv_back;
	private ImageView iv_camera;
	private ImageButton ibtn_delete;
	private LinearLayout ll_editor;
	private ImageButton ibtn_share;
	private ImageView iv_editor;
	private TextView tv_editor;

	/**
	 * Only the STORE variants are passed in this class. The PERMISSION_ types hide the cancel
	 * button, and the SETTING_ types relabel the confirm button.
	 */
	private static final int FLAG_REQ_PERMISSION_CAMERA = 1;
	private static final int FLAG_REQ_PERMISSION_STORE = 2;
	private static final int FLAG_REQ_SETTING_CAMERA = 3;
	private static final int FLAG_REQ_SETTING_STORE = 4;

	/**
	 * All four are read from intent extras in initControls.
	 */
	private boolean isPhotoEvent = false;
	private boolean mIsFromMKCamera = false;
	private boolean mIsGoToSticker = false;
	private boolean isFromCamera = false;

	// 图片滑动时最后一张图片的位置
	private int scrolledPosition = -1;

	// PageChange时预变化的状态
	private int preState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_img);
		// When this returns false, setup is deferred: it then happens only in
		// onRequestPermissionsResult for request code 10 with a grant.
		if (PermissionUtils.requestStoragePermission(this)) {
			initControls();
		}
	}

	private void initControls() {
		isPhotoEvent = getIntent().getBooleanExtra("isPhotoEvent", false);
		mIsFromMKCamera = getIntent().getBooleanExtra("mIsFromMKCamera", false);
		mIsGoToSticker = getIntent().getBooleanExtra("mIsGoToSticker", false);
		isFromCamera = getIntent().getBooleanExtra("isFromCamera", false);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		ibtn_delete = (ImageButton) findViewById(R.id.ibtn_delete);
		ll_editor = (LinearLayout) findViewById(R.id.ibtn_editor);
		ibtn_share = (ImageButton) findViewById(R.id.ibtn_share);
		iv_editor = (ImageView) findViewById(R.id.iv_editor);
		tv_editor = (TextView) findViewById(R.id.tv_editor);

		mTvTopImgPosition = (TextView) findViewById(R.id.tv_image_position);

		// isPhotoEvent is checked first, so it wins over the camera flags and also hides the
		// camera and share buttons.
		if (isPhotoEvent) {
			iv_camera.setVisibility(View.GONE);
			ibtn_share.setVisibility(View.GONE);
			iv_editor.setImageResource(R.drawable.gallery_browse_pre_editor_selector);
			tv_editor.setText(R.string.gallery_choose_picture);
		} else if (isFromCamera || mIsFromMKCamera) {
			iv_editor.setImageResource(R.drawable.gallery_browse_pre_editor_selector);
			tv_editor.setText(R.string.gallery_choose_picture);
		} else {
			iv_editor.setImageResource(R.drawable.gallery_browse_advance_editor_selector);
			tv_editor.setText(R.string.gallery_from_share_to_galler);
		}

		iv_back.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
		ibtn_delete.setOnClickListener(this);
		ll_editor.setOnClickListener(this);
		ibtn_share.setOnClickListener(this);

		// Ripple drawables are applied only on API 21 and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			iv_back.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
			iv_camera.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
			ll_editor.setBackgroundResource(R.drawable.commonui_ripple_bg);
			ibtn_delete.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
			ibtn_share.setBackgroundResource(R.drawable.commonui_ripple_round_bg);
		}

		pager_img = (TouchViewPager) findViewById(R.id.pager_img);
		pager_img.addOnPageChangeListener(this);
		// 预加载的页面数量
		pager_img.setOffscreenPageLimit(1);

		// 获取图片文件夹的id值
		mBucketId = getIntent().getIntExtra(KEY_IMG_LIST, 0);
		GalleryDataServer serverInstance = GalleryDataServer.getInstance(this);
		List<GalleryUtil.BucketInfo> dataList = serverInstance.getDataBuckets();
		// A null or empty bucket list leads to a refresh. The listener is added before
		// refreshData, so it is already in place when the refresh runs.
		if (dataList != null && dataList.size() > 0) {
			// 当数据服务端中存在数据时进行适配
			initViewPager();
		} else {
			// 当数据服务端中不存在数据时，加入监听
			serverInstance.addClientListener(this);
			// 获取加载数据
			serverInstance.refreshData();
		}
		// setLayoutDirection exists only from API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			getWindow().getDecorView().setLayoutDirection(
					Utils.isRtlLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		}
	}

	private void initViewPager() {
		// The pager and a callback holding this activity go to ViewUtils.getViewSize. initAdapter
		// needs a width and height to size the pages.
		ViewUtils.getViewSize(pager_img, new InitAdapterCallback(this));

	}

	/**
	 * 初始化适配器
	 */
	final void initAdapter(int width, int height) {
		// If no bucket matches mBucketId, no adapter is made and mImgList stays null.
		GalleryUtil.BucketInfo largeAlbum = GalleryDataServer.getInstance(this).getBucket(mBucketId);
		if (largeAlbum != null) {
			mImgList = largeAlbum.innerItem;

			// Without the extra, the start page is 1, not 0.
			mCurrIndex = getIntent().getIntExtra("index", 1);// 获取当前位置,默认为1
			adapter = new ImgViewPagerAdapter(this, mImgList);
			adapter.setSize(width, height);
			adapter.initPosition(mCurrIndex);
			// The size and start position are set before the adapter is attached. setCurrentItem
			// comes after setAdapter because the pager needs an adapter to move to a page.
			pager_img.setAdapter(adapter);
			pager_img.addOnPageChangeListener(adapter);
			pager_img.setCurrentItem(mCurrIndex);
			pager_img.setDispatchListener(this);

		}
		// This runs even without a bucket. With mImgList null, the editor state is left as it is.
		checkEditorEnable(mCurrIndex);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 10 is handled. An empty grantResults, such as after an interrupted
		// request, counts as a denial. If a rationale should be shown, the plain storage tip
		// appears; otherwise the dialog points to settings.
		switch (requestCode) {
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initControls();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				showAskDialog(FLAG_REQ_PERMISSION_STORE);
			} else {
				showAskDialog(FLAG_REQ_SETTING_STORE);
			}
			break;

		}
	}

	private void showAskDialog(int askType) {

		Dialog d = AlertDialogHelper.createAlertDialog(BrowseImgActivity.this, null, null, null);
		// The dialog is not cancelable, so the user must press one of its buttons to leave it.
		d.setCancelable(false);

		TextView tv_content = (TextView) d.findViewById(R.id.alter_dialog_main_text);
		TextView tv_confirm = (TextView) d.findViewById(R.id.alter_dialog_confirm);
		TextView tv_cancel = (TextView) d.findViewById(R.id.alter_dialog_cancel);
		d.setCancelable(false);

		if (askType == FLAG_REQ_PERMISSION_STORE) {
			String f = getString(R.string.request_storage_show_tips);
			tv_content.setText(f);
			tv_cancel.setVisibility(View.GONE);
		} else if (askType == FLAG_REQ_PERMISSION_CAMERA) {
			tv_content.setText(R.string.request_camera_show_tips);
			tv_cancel.setVisibility(View.GONE);
		} else if (askType == FLAG_REQ_SETTING_CAMERA) {
			tv_content.setText(R.string.request_setting_camera_permission);
			String f = getString(R.string.request_permission_setting);
			tv_confirm.setText(f);
		} else if (askType == FLAG_REQ_SETTING_STORE) {
			tv_content.setText(R.string.request_setting_storage_permission);
			String f = getString(R.string.request_permission_setting);
			tv_confirm.setText(f);
		}
		// Both buttons get listeners even when cancel is hidden. askType goes to the confirm
		// listener so it can act on the dialog type.
		tv_confirm.setOnClickListener(new SettingsDialogListener(this, askType, d));
		tv_cancel.setOnClickListener(new FinishDialogListener(this, d));

		// A failure in show is printed instead of being thrown, so the activity keeps running.
		try {
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is null when initAdapter never built one, for example before permission was
		// granted.
		if (adapter != null)
			adapter.onDestroy();
	}

	/**
	 * 页面切换时触发 第一个参数为Activity中新选中的page的位置。
	 */
	@Override
	public void onPageSelected(int page) {
		mCurrIndex = page;
		checkEditorEnable(page);
	}

	/**
	 * Type 2 items disable the editor. An index out of range or a null list changes nothing.
	 */
	public void checkEditorEnable(int page) {
		if (mImgList != null && mImgList.size() > page && page >= 0) {
			PhotoInfo info = mImgList.get(page);
			if (info != null && info.getType() == 2) {
				ll_editor.setEnabled(false);
			} else
				ll_editor.setEnabled(true);
		}
	}

	/**
	 * 回调方法，监听Pager中页面的滑动状态
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that ends straight in IDLE, with no settling, means the pager could not move. On
		// the first or last image this shows the end-of-list toast. For example, on page 0 of 5 a
		// drag toward the previous page goes DRAGGING then IDLE with scrolledPosition 0.
		if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
			if (scrolledPosition == 0) {
				// 在第一张图片时向左滑动，给出提示
				Toast.makeText(this, getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT)
						.show();
			} else if (scrolledPosition == mImgList.size() - 1) {
				// 在最后一张图片时向右滑动，给出提示
				Toast.makeText(this, getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT)
						.show();
			}
		}
		// The state is stored on every call, so the next call compares against the latest state.
		preState = state;
	}

	@Override
	public void dispatch(boolean ontouch) {
		if (ontouch) {
			Log.e("tp", "viewpager onTouch");
			iv_back.setEnabled(false);
			iv_camera.setEnabled(false);
			ibtn_delete.setEnabled(false);
			ibtn_share.setEnabled(false);
			ll_editor.setEnabled(false);
			iv_editor.setEnabled(false);
		} else {
			Log.e("tp", "viewpager not onTouch");
			iv_back.setEnabled(true);
			iv_camera.setEnabled(true);
			ibtn_delete.setEnabled(true);
			ibtn_share.setEnabled(true);
			if (mImgList != null && mCurrIndex >= 0 && mImgList.size() > mCurrIndex
					&& !mImgList.get(mCurrIndex).isVideo()) {
				ll_editor.setEnabled(true);
				iv_editor.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!ClickUtil.isClickable()) {
			return;
		}
		// ll_editor has the id R.id.ibtn_editor, so clicks on the layout reach clickEditor.
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.iv_camera) {
			goToCamera();
		} else if (id == R.id.ibtn_delete) {
			deleteImg();
		} else if (id == R.id.ibtn_editor) {
			clickEditor();
		} else if (id == R.id.ibtn_share) {
			clickShare();
		}
	}

	private void goToCamera() {
		// Return type 2 tells the caller to go to the camera.
		Intent returnIdent = new Intent();
		returnIdent.putExtra("shareActivityReturnType", 2);
		setResult(RESULT_OK, returnIdent);
		finish();
	}

	/**
	 * delete the image from the list
	 ***/
	private void deleteImg() {
		OnEvent.onEventWithoutArgs(getApplicationContext(), "browseImage_delete_click");
		// The confirm and dismiss listeners both hold this activity. The dialog is kept in a field
		// so those listeners can reach it.
		mDeleteAlterDialog = AlertDialogHelper.createConfirmDialog(this,
				getResources().getString(R.string.gallery_dialog_delete_alter_main_text2), new DeleteClickListener(this),
				new DismissDialogListener(this));
		try {
			mDeleteAlterDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * goto setting page
	 */
	final void getAppDetailSettingIntent(Context mContext) {
		// From API 9 the app's details screen opens through a package: URI. Below that, the
		// InstalledAppDetails class opens with the package name as an extra. Both branches
		// together cover every SDK value.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (android.os.Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(localIntent);
	}

	/**
	 * Edit the image in the list
	 ***/
	private void clickEditor() {
		OnEvent.onEventWithoutArgs(getApplicationContext(), "browseImage_edit_click");
		// When mImgList is null, this guard passes, but the block below is skipped.
		if (mCurrIndex < 0 || (mImgList != null && mCurrIndex >= mImgList.size())) {
			return;
		}

		if (mImgList != null) {
			Uri uri = Uri.fromFile(new File(mImgList.get(mCurrIndex)._data));

			// The selected PhotoInfo is posted and the activity finishes only when one of these
			// flags is set. Otherwise only the analytics event is recorded.
			if (isPhotoEvent || mIsFromMKCamera || mIsGoToSticker) {
				EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, mImgList.get(mCurrIndex)));
				finish();
			}
		}
	}

	/**
	 * 图片分享
	 */
	private void clickShare() {
		if (mCurrIndex < 0 || (mImgList != null && mCurrIndex >= mImgList.size())) {
			return;
		}
		if (mImgList != null) {
			File file = new File(mImgList.get(mCurrIndex)._data);
			// A missing file shows a load-failed toast and returns before the share event, so the
			// event is logged only for existing files.
			if (!file.exists()) {
				Toast.makeText(this, getResources().getString(R.string.gallery_edt_tst_load_failed), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			OnEvent.onEventWithoutArgs(getApplicationContext(), "browseImage_share_click");
			Uri uri = Uri.fromFile(file);
		}
	}

	/**
	 * The counter is 1-based and uses mCurrIndex, not the scroll position; index 0 of 12 shows
	 * "1/12".
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 记录本次滑动到的最后一张图片的位置
		scrolledPosition = arg0;
		// 每次滑动时重新显示图片的位置
		mTvTopImgPosition.setText((mCurrIndex + 1) + "/" + mImgList.size());
	}

	@Override
	public void finish() {
		super.finish();
		// 0 means no enter animation for the revealed activity; only gallery_push_out plays.
		overridePendingTransition(0, R.anim.gallery_push_out);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent returnIntent) {
		// Results other than RESULT_OK go to the superclass, and nothing else runs.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, returnIntent);
			return;
		}
		if (returnIntent == null)
			return;
		// Types 1, 4 and 5 are echoed back. finish does not return from this method, so the switch
		// below still runs, and a later setResult replaces this one.
		int flag = returnIntent.getIntExtra("shareActivityReturnType", 0);
		if (flag == 1) {
			Intent returnIdent = new Intent();
			returnIdent.putExtra("shareActivityReturnType", 1);
			setResult(RESULT_OK, returnIdent);
			finish();
		} else if (flag == 4) {
			Intent returnIdent = new Intent();
			returnIdent.putExtra("shareActivityReturnType", 4);
			setResult(RESULT_OK, returnIdent);
			finish();
		} else if (flag == 5) {
			Intent returnIdent = new Intent();
			returnIdent.putExtra("shareActivityReturnType", 5);
			setResult(RESULT_OK, returnIdent);
			finish();
		}
		switch (requestCode) {
		// For each request code, a "toback" extra naming a class other than this one is forwarded
		// so the caller can keep unwinding.
		case 0: {
			if (null != returnIntent && returnIntent.hasExtra("toback")) {
				if (!BrowseImgActivity.class.getCanonicalName().equals(returnIntent.getStringExtra("toback"))) {
					Intent returnIdent = new Intent();
					returnIdent.putExtra("toback", returnIntent.getStringExtra("toback"));
					setResult(RESULT_OK, returnIdent);
					finish();
				}
			}
			break;
		}
		case 101: {
			if (null != returnIntent && returnIntent.hasExtra("toback")) {
				if (!BrowseImgActivity.class.getCanonicalName().equals(returnIntent.getStringExtra("toback"))) {
					Intent returnIdent = new Intent();
					returnIdent.putExtra("toback", returnIntent.getStringExtra("toback"));
					setResult(RESULT_OK, returnIdent);
					finish();
				}
			}
			// Type 5 is echoed. Any other type forwards the result's data URI and "shareImagePath"
			// to the caller.
			if (flag == 5) {
				Intent returnIdent = new Intent();
				returnIdent.putExtra("shareActivityReturnType", 5);
				setResult(RESULT_OK, returnIdent);
				finish();
			} else {
				Uri photoUri = returnIntent.getData();
				String imagePath = returnIntent.getStringExtra("shareImagePath");
				Intent returnIDent = new Intent();
				returnIDent.putExtra("shareImagePath", imagePath);
				returnIDent.setData(photoUri);
				setResult(RESULT_OK, returnIDent);
				finish();
			}
			break;
		}
		case 4097:
			if (null != returnIntent && returnIntent.hasExtra("toback")) {
				if (!BrowseImgActivity.class.getCanonicalName().equals(returnIntent.getStringExtra("toback"))) {
					Intent returnIdent = new Intent();
					returnIdent.putExtra("toback", returnIntent.getStringExtra("toback"));
					setResult(RESULT_OK, returnIdent);
					finish();
				}
			}
			// Type 2, the camera request, is passed on to the caller.
			if (flag == 2) {
				Intent returnIdent = new Intent();
				returnIdent.putExtra("shareActivityReturnType", 2);
				setResult(RESULT_OK, returnIdent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle calls are forwarded only when an adapter exists.
		if (adapter != null)
			adapter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null)
			adapter.onPause();
	}

	@Override
	public void OnRefreshCompleted(GalleryDataServer server) {
		initViewPager();
	}
}
