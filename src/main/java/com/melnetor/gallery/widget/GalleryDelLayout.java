/*
 * Horizontal RecyclerView that lists photos through a PhotoAdapter and acts as that adapter's
 * IStyleController in delete style, with browsing, long clicks, mode changes and edit-list
 * tracking turned off. Construction derives an item size from the screen width divided by
 * mPhotoColumn and may replace it with the XML layout_height. updateData builds the adapter on
 * first use and afterwards passes each new list to the same adapter.
 */
package com.melnetor.gallery.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.adapter.PhotoAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.DensityUtil;

import java.util.List;

public class GalleryDelLayout extends RecyclerView implements IStyleController {
    public static final String TAG = "com.melnetor.gallery.widget.GalleryDelLayout";
    /**
     * Shared by all instances and read only in initControls, so changing it affects only layouts
     * built afterwards.
     */
    public static int mPhotoColumn = 5;
    private Context mContext = null;
    public int mPhotoItemWidth;
    private PhotoAdapter mPhotoAdapter = null;
    private Activity mActivity = null;

    public GalleryDelLayout(Context context) {
        super(context);

        // The context is cast to Activity, so building this view with any other context throws
        // ClassCastException.
        mActivity = (Activity)context;
        mContext = context;
        initControls(null);
    }

    public GalleryDelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryDelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mActivity = (Activity)context;
        mContext = context;
        initControls(attrs);
    }

    private void initControls(AttributeSet attrs) {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // For example, a 1080-pixel-wide screen with 5 columns gives 216; integer division drops
        // any remainder.
        mPhotoItemWidth = screenWidth/mPhotoColumn;

        this.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        if(attrs == null) {
            return;
        }

        String width = null;
        try {
            // The size is taken from the android-namespace layout_height attribute. 80dp or 80dip
            // goes through DensityUtil.dp2px, 100px is used as 100, and any other form, such as
            // match_parent, keeps the screen-based size. Parse errors from a non-numeric prefix
            // are swallowed by the catch below and also keep the earlier value.
            width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            if (width == null) {
                return;
            } else if (width.contains("dp")) {
                String[] segs = width.split("dp");
                if (segs != null && segs[0] != null) {
                    mPhotoItemWidth = DensityUtil.dp2px(getContext(), Float.valueOf(segs[0]));
                }
            } else if (width.contains("dip")) {
                String[] segs = width.split("dip");
                if (segs != null && segs[0] != null) {
                    mPhotoItemWidth = DensityUtil.dp2px(getContext(), Float.valueOf(segs[0]));
                }
            } else if (width.contains("px")) {
                String[] segs = width.split("px");
                if (segs != null && segs[0] != null) {
                    mPhotoItemWidth = Integer.valueOf(segs[0]);
                }
            }
        }catch (Exception e) {

        }
    }

    @Override
    public Style getStyle() {
        return Style.DEL;
    }

    @Override
    public boolean isNormalMode() {
        return false;
    }

    @Override
    public boolean enableBrowse() {
        return false;
    }

    @Override
    public boolean enableLongClick() {
        return false;
    }

    @Override
    public boolean changeMode() {
        return false;
    }

    @Override
    public void addIntoEditList(PhotoInfo info) {

    }

    @Override
    public void removeFromEditList(PhotoInfo info) {

    }

    @Override
    public boolean containsInEditList(PhotoInfo info) {
        return false;
    }

    @Override
    public List<PhotoInfo> getEditList() {
        return null;
    }

    /**
     * A null list is ignored. The view's current height is passed as the item size, and that
     * height is 0 if this runs before the first layout pass.
     */
    public void updateData(List<PhotoInfo> image_data) {
        if(image_data == null) {
            return ;
        }

        if(mPhotoAdapter == null) {

            mPhotoAdapter = new PhotoAdapter(mActivity, this, getHeight(),image_data);
            this.setAdapter(mPhotoAdapter);
        }else{
            mPhotoAdapter.updateImg(image_data, getHeight());
        }
    }
}
