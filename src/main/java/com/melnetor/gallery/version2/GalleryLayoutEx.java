/*
 * Hosts a gallery screen as two stacked layers in a FrameLayout: a four-column photo grid
 * underneath and, above it, a folder panel made of a folder list over a filler cover view.
 * updateData feeds the grid's LayoutAdapterEx and slides the panel out, while updateFolders feeds
 * the PhotoFolderAdapter and slides the panel in. getType reports which layer is showing, judged
 * only from the panel's visibility. Actions registered in a Property map can build an Intent for a
 * photo and start another Activity for a result under a random request code.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryLayout;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.adapter.PhotoFolderAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.widget.SingleDecoration;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.gallery.R;

import java.util.List;
import java.util.Random;

public class GalleryLayoutEx extends FrameLayout {

    public static final String TAG = GalleryLayout.class.getName();

    /**
     * Values for notifyDataSetChanged and getType; getType returns only TYPE_PHOTO or
     * TYPE_PHOTO_FOLDER.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_PHOTO_FOLDER = 2;
    /**
     * Keys accepted by getView; any other key makes getView return null.
     */
    public static final int ROOT_FOLDER = 3;
    public static final int FOLDER_COVER = 4;

    protected RecyclerView mRecyclerViewPhotoFolder = null;//相册集列表
    protected RecyclerView mRecyclerViewPhoto = null;//当前相册集下图片列表

    protected Context mContext = null;

    LayoutAdapterEx mPhotoAdapter = null;//当前相册集图片adapter

    private PhotoFolderAdapter mPhotoFolderAdapter = null;

    protected Animation mAnimIn = null;//相册集列表打开动画
    protected Animation mAnimOut = null;//相册集列表关闭动画

    /**
     * Static, so it is shared by every instance and rewritten by each initControls as display
     * width over mPhotoColumn, e.g. 1080 / 4 = 270 pixels; updateFolders hands three quarters of
     * it (202) to the folder adapter.
     */
    public static int mPhotoItemWidth;
    public static int mPhotoColumn = 4;

    private Property mProperty = null;
    /**
     * Request code of the last launch from jumpToOtherActivityThroughGallery; stays -1 until the
     * first launch.
     */
    int mCurrentRequestCode = -1;
    Dialog mDeleteAlterDialog = null;
    /**
     * Folder panel: the folder list on top with folderBottem filling the remaining height below
     * it.
     */
    LinearLayout rootFolderLayout;
    private ImageView folderBottem;

    public GalleryLayoutEx(Context cxt) {
        super(cxt);

        // mContext must be set before initControls, which builds every child view with it.
        mContext = cxt;

        initControls();
    }

    public GalleryLayoutEx(Context cxt, AttributeSet attrs) {
        this(cxt, attrs, 0);
    }

    public GalleryLayoutEx(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);

        mContext = cxt;

        initControls();
    }

    private void addFolderView() {
        // The folder list takes two thirds of the screen height, e.g. 2400 * 2 / 3 = 1600 pixels,
        // and the cover image below it fills the rest of the panel.
        int heigh = DensityUtil.getScreenHeight(mContext) * 2 / 3;
        rootFolderLayout = new LinearLayout(mContext);
        rootFolderLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rootFolderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heigh);
        rootFolderLayout.addView(mRecyclerViewPhotoFolder, rootFolderParams);
        folderBottem = new ImageView(mContext);
        // Being clickable, the cover consumes taps on the area below the list instead of letting
        // them fall through to the photo grid under the panel.
        folderBottem.setClickable(true);
        folderBottem.setBackgroundColor(getResources().getColor(R.color.gallery_root_folder));
        rootFolderLayout.addView(folderBottem, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the grid, so this FrameLayout draws the panel above it.
        addView(rootFolderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initSuspendDateBar(Context context) {
    }

    /**
     * Applies the resource id registered for actionId as image, text or background depending on
     * the view type; returns true only when a non-zero id was applied to a non-null view.
     */
    private boolean bindPropertyResId(View v, String actionId) {

        boolean bSet = false;
        if (mProperty != null && mProperty.mapActions.get(actionId) != null) {
            int resid = mProperty.mapActions.get(actionId).resId;
            if (resid != 0 && v != null) {
                bSet = true;
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(resid);
                } else if (v instanceof TextView) {
                    ((TextView) v).setText(resid);
                } else//try background res
                {
                    v.setBackgroundResource(resid);
                }
            }
        }
        return bSet;
    }

    /**
     * Asks the listener registered for actionId to build an Intent for the photo and launches it;
     * returns false when there is no property, action or listener, or when the Intent or context
     * cannot be used.
     */
    final boolean bindPropertyRunnable(String actionId, PhotoInfo imgInfo) {
        boolean bSet = false;
        if (mProperty != null && mProperty.mapActions.get(actionId) != null) {
            OnResultListener<PhotoInfo> run = mProperty.mapActions.get(actionId).runnable;
            if (run != null) {
                Intent intent = run.onResultAttached(imgInfo);
                bSet = jumpToOtherActivityThroughGallery(intent);
            }
        }
        return bSet;
    }

    /**
     * 初始化控件
     */
    protected void initControls() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses the display width because this view's own width is still zero while it is being
        // constructed.
        mPhotoItemWidth = dm.widthPixels / mPhotoColumn;

        mRecyclerViewPhoto = new RecyclerView(mContext);
        // Four spans, matching mPhotoColumn's default; LayoutAdapterEx later installs its span
        // size lookup on this manager.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerViewPhoto.setLayoutManager(layoutManager);
        mRecyclerViewPhoto.setLongClickable(true);
        mRecyclerViewPhoto.addItemDecoration(new SingleDecoration(DensityUtil.dp2px(getContext(), 2.0F)));
        mRecyclerViewPhoto.setBackgroundColor(Color.WHITE);

        mRecyclerViewPhotoFolder = new RecyclerView(mContext);
        LinearLayoutManager folderlayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewPhotoFolder.setLayoutManager(folderlayoutManager);
        mRecyclerViewPhotoFolder.setBackgroundColor(Color.WHITE);

        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRecyclerViewPhoto, params2);
        // Order matters: the grid is added before the panel so the panel sits on top, and
        // rootFolderLayout only exists after addFolderView, so its visibility can be set only
        // afterwards.
        addFolderView();
        mRecyclerViewPhoto.setVisibility(View.VISIBLE);
        rootFolderLayout.setVisibility(View.GONE);

        // mAnimIn slides the panel down from one own height above its place into its place, and
        // mAnimOut slides it back up the same distance, each over 200 ms; these view animations
        // move only the drawing and do not change the panel's visibility.
        mAnimIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        mAnimOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        mAnimIn.setDuration(200);
        mAnimOut.setDuration(200);
        mAnimOut.setAnimationListener(new AnimOutListener(this));
    }

    protected boolean jumpToOtherActivityThroughGallery(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Starting for a result needs an Activity, so any other context returns false without
        // launching.
        if (mContext == null || !(mContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) mContext;
        // nextInt(2^15) gives 0 to 32767, and the loop draws again on a match; the chosen code
        // stays in mCurrentRequestCode after the launch.
        do {
            //Get a random int other than the camera's 258
            mCurrentRequestCode = (int) new Random().nextInt((int) Math.pow(2, 15));
        } while (mCurrentRequestCode == 258);
        activity.startActivityForResult(intent, mCurrentRequestCode);

        return true;
    }

    /**
     * 刷新数据
     *
     * @param style
     * @param data
     * @param activity
     */
    public void updateData(Style style, GalleryUtil.BucketInfo data, Activity activity) {
        if (data != null) {
            // The first non-null data creates the adapter and attaches it to the grid; later calls
            // reuse it and only swap its list, so activity must be non-null only on this first
            // path.
            if (mPhotoAdapter == null) {
                mPhotoAdapter = new LayoutAdapterEx(style, activity, data, mRecyclerViewPhoto, mProperty);
                initSuspendDateBar(activity.getApplicationContext());
                mRecyclerViewPhoto.setAdapter(mPhotoAdapter);
            } else {
                mPhotoAdapter.UpdateDataImageList(data.innerItem, data);
            }


        }
        // Runs even for null data, sliding the panel away whenever it is not GONE, which includes
        // INVISIBLE.
        if (rootFolderLayout.getVisibility() != View.GONE) {
            rootFolderLayout.startAnimation(mAnimOut);
        }
    }


    public void updateFolders(List<GalleryUtil.BucketInfo> data) {
        if (data != null) {
            if (mPhotoFolderAdapter == null) {
                mPhotoFolderAdapter = new PhotoFolderAdapter(mContext, data, mPhotoItemWidth * 3 / 4);
                mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
            } else {
                mPhotoFolderAdapter.updateData(data);
            }
        }
        // Opens the panel only when it is not already VISIBLE, so repeated calls do not replay the
        // slide-in; bringToFront keeps it above the grid before it appears.
        if (rootFolderLayout.getVisibility() != View.VISIBLE) {
            rootFolderLayout.bringToFront();

            rootFolderLayout.setVisibility(View.VISIBLE);
            rootFolderLayout.startAnimation(mAnimIn);

        }
    }

    public void notifyDataSetChanged(int type) {
        switch (type) {
            // Only the photo grid is refreshed; any other type, including TYPE_PHOTO_FOLDER, does
            // nothing.
            case TYPE_PHOTO:
                if (mPhotoAdapter != null) {
                    mPhotoAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Built during field initialization, before either constructor body runs, and bound to this
     * layout.
     */
    protected View.OnClickListener mPhotoDelListener = new PhotoDeleteListener(this);

    public void onDetach() {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.onDestroy();
        }
    }

    public boolean ismPhotoAdapterNull() {
        return mPhotoAdapter == null;
    }

    public int getType() {
        int type = -1;
        // Only a VISIBLE panel counts as the folder view; GONE or INVISIBLE both report
        // TYPE_PHOTO.
        if (rootFolderLayout.getVisibility() == View.VISIBLE) {
            type = TYPE_PHOTO_FOLDER;
        } else {
            type = TYPE_PHOTO;
        }
        return type;
    }

    public GalleryUtil.BucketInfo getBucketInfo() {
        if (mPhotoAdapter == null)
            return null;
        else
            return mPhotoAdapter.getBucketInfo();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the whole layout also hides the folder panel, so showing it again starts on the
        // grid; the null check covers calls made before initControls creates the panel.
        if (visibility != View.VISIBLE) {
            if (rootFolderLayout != null && rootFolderLayout.getVisibility() != View.GONE) {
                rootFolderLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean onBackPressed() {
        if (mPhotoAdapter != null) {
            // Returns true when the grid left another mode for SINGLE, which also clears its
            // selection; false when it was already SINGLE or no adapter exists yet.
            return mPhotoAdapter.changeMode(Style.SINGLE);
        } else {
            return false;
        }
    }

    public void setProperty(Property property) {
        // updateData reads this only when it first creates the adapter, so it must be set before
        // the first non-null updateData; the bindProperty methods read it on every call.
        mProperty = property;
    }

    public View getView(int type) {
        switch (type) {
            case ROOT_FOLDER:
                return rootFolderLayout;
            case FOLDER_COVER:
                return folderBottem;
        }
        return null;
    }
}
