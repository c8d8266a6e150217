/*
 * Draws one cell of the filter strip: a thumbnail, a name, a corner badge, a cover overlay that
 * marks selection, a favorite icon, a NEW overlay and a divider. Two methods write the badge.
 * setFilter picks it from the resource's share type, and setThumb picks it from the ResourceInfo
 * given to setShopResourcePackageV2, so whichever runs last decides. Selection is read back from
 * the cover's visibility through the overridden isPressed. setFavorite uses that to decide whether
 * to redraw the cover image.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.base.ResourcePair;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceditor.editbase.network.UnlockUtils;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.CommonUtil;

public class FilterListItemView extends RelativeLayout {
    private Context context = null;

    /**
     * Created by sendRefreshMessage on first use and kept for later messages.
     */
    Handler handler = null;

    private ImageView thumbBackground = null;
    private TextView nameText = null;
    private Filter filter = null;
    private ImageView downloadIcon;

    protected ImageView coverIcon = null;
    private ProgressBar downloadProgress;
    private ImageView lockIcon = null;
    private ImageView favoriteIcon = null;
    private ImageView dividerIcon = null;


    private boolean highlighted = false;
    boolean favorite = false;
    private boolean newFlag = false;
    private int thumbQuality = 90;

    private ResourceInfo resourceInfo = null;
    ResourcePair item = null;

    /**
     * Sends message 4097 on the lazily created handler. Only setFavorite calls this, when a
     * selected cell becomes a favorite with animation.
     */
    private void sendRefreshMessage() {
        if (handler == null) {
            handler = new FavoriteAnimHandler(this);
        }
        handler.sendEmptyMessage(4097);
    }

    public void hideLockIcon() {
        lockIcon.setVisibility(View.GONE);
    }

    public void hideCoverIcon() {
        coverIcon.setVisibility(View.GONE);
    }

    protected void initViews() {
        inflate(context, R.layout.adedit_item_filter_edit_list, this);
        thumbBackground = (ImageView) findViewById(R.id.iv_magic_cate_bk);
        nameText = (TextView) findViewById(R.id.tv_magic_cate_text);
        // A repeat limit of -1 makes the marquee scroll without end. TextView scrolls a marquee
        // only while the view is selected.
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setMarqueeRepeatLimit(-1);

        coverIcon = (ImageView) findViewById(R.id.iv_magic_cate_cover);
        lockIcon = (ImageView) findViewById(R.id.iv_magic_cate_lock);
        favoriteIcon = (ImageView) findViewById(R.id.filter_item_favorite);
        dividerIcon = (ImageView) findViewById(R.id.filter_item_devider);
        downloadProgress = (ProgressBar) findViewById(R.id.progress_download);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        // For VIP accounts the badge is hidden.
        if (EditConfig.getInstance().isVipAds()) {
            downloadIcon.setVisibility(View.GONE);
        } else {
			// On a non-VIP account, a null filter leaves the badge as it was.
			if (this.filter != null) {
				// Share type 3 shows the pay badge, and 2 shows the video badge unless the
				// filter's English name is unlocked. Type 1 shows the lock badge, and any other
				// value hides it.
				int shareType = ResourceOrderUtils.getShareType(4,
					EffectInitializer.getResourceKey(filter));
                if (shareType == 3) {
                    downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_pay);
                    downloadIcon.setVisibility(View.VISIBLE);
                } else if (shareType == 2) {
                    if (!UnlockUtils.isResourceUnlocked(context, filter.getEnglishName())) {
                        downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_video);
                        downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.GONE);
                    }
                } else if (shareType == 1) {
                    downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_lock);
                    downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public void setThumb(String path) {
        // An empty or null path returns before loading, so both the thumbnail and the badge keep
        // their earlier state.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = BitmapServerUtil.resolveUrl(path, context);
        ImageLoader.ImageLoaderOptions opt = new ImageLoader.ImageLoaderOptions();
        opt.placeholder = R.drawable.adedit_ic_loadbmp_default;
        EditConfig.getInstance().loadImage(context, path, thumbBackground, opt);
		// Badge priority runs locked, video, consumption, hot, new, then the cloud-download
		// default. VIP hides only the first three; hot, new and the default still show.
		if (isLocked()) {
            // 是锁定资源
            if (EditConfig.getInstance().isVipAds()) {
                downloadIcon.setVisibility(View.GONE);
			} else {
                downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_lock);
                downloadIcon.setVisibility(View.VISIBLE);
            }
		} else if (isVideo()) {
            // 有锁定视频资源了。
            if (EditConfig.getInstance().isVipAds()) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                // isVideo returned true, so resourceInfo is non-null here and its event name can
                // be read.
                if (!UnlockUtils.isResourceUnlocked(context, getShopResourcePackageV2().getEventname())) {
                    downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_video);
                    downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadIcon.setVisibility(View.GONE);
                }
            }
        } else if (isConsumption()) {
            // pay4Free. 收费资源
            if (EditConfig.getInstance().isVipAds()) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_pay);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (isHot()) {
            downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_hot);
            downloadIcon.setVisibility(View.VISIBLE);
        } else if (isNew()) {
            downloadIcon.setImageResource(R.drawable.adedit_common_editpage_resource_new);
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            // With no ResourceInfo set, every tag check is false and this default badge is shown.
            downloadIcon.setImageResource(R.drawable.adedit_ic_yun_down);
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    // 當前有新NEW浮层則返回true
    public boolean clearNewFlag() {
        boolean ret = false;
        // The flag and the overlay are cleared together, so a second call returns false and
        // isNewFilter then reports false.
        if (newFlag) {
            newFlag = false;
            findViewById(R.id.iv_new_filter).setVisibility(View.GONE);
            ret = true;
        }
        return ret;
    }

    /** Whether the NEW overlay is showing. */
    public boolean isNewFilter() {
        return newFlag;
    }

    public void setAsNew() {
        newFlag = true;
        findViewById(R.id.iv_new_filter).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the divider and sets a 12 dp end padding: on the right normally, on the left under
     * right-to-left layouts. Top and bottom padding become 0.
     */
    public void resetPadding() {
        dividerIcon.setVisibility(View.GONE);

        if (CommonUtil.isRtlLayout()) {
            setPadding(DensityUtil.dp2px(context, 12.0F), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), 0, DensityUtil.dp2px(context, 12.0F), 0);
        }
    }

    /**
     * Zeroes right, top and bottom padding and keeps left padding, whatever the layout direction.
     */
    public void showDivider() {
        dividerIcon.setVisibility(View.VISIBLE);
        setPadding(getPaddingLeft(), 0, 0, 0);
    }

    /**
     * Each tag check reads false when no ResourceInfo is set.
     */
    public boolean isLocked() {
        return resourceInfo == null ? false : resourceInfo.isResourceLocked();
    }

    public boolean isHot() {
        return resourceInfo == null ? false : resourceInfo.isHotTag();
    }

    public boolean isNew() {
        return resourceInfo == null ? false : resourceInfo.isNewTag();
    }

    public boolean isVideo() {
        return resourceInfo == null ? false : resourceInfo.isResourceVideo();
    }

    public boolean isConsumption() {
        return resourceInfo == null ? false : resourceInfo.isResourceConsumption();
    }

    public void setFavorite(boolean favorite) {
        setFavorite(favorite, false);
    }

    /**
     * The favorite icon always follows the flag. The cover image changes only when the cover is
     * visible, which isPressed treats as selected. With animation, the image is not set here; the
     * message from sendRefreshMessage is posted instead.
     */
    public void setFavorite(boolean favorite, boolean showAnim) {
        this.favorite = favorite;
        favoriteIcon.setVisibility(favorite ? View.VISIBLE : View.GONE);
        if (isPressed()) {
            if (this.favorite) {
                if (showAnim) {
                    sendRefreshMessage();
                } else {
                    coverIcon.setImageResource(R.mipmap.adedit_filter_item_fav9);
                }
            } else {
                coverIcon.setImageResource(R.mipmap.adedit_filter_item_select);
            }
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the thumbnail is replaced and the cover gets a fixed
     * background color.
     */
    public void setFilterThumb(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        thumbBackground.setImageBitmap(bitmap);
        coverIcon.setBackgroundColor(Color.parseColor("#b0ff3c5e"));
    }

    public void setFilterName(String name) {
        nameText.setText(name);
    }

    public void showLockIcon() {
        lockIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the drawable leaves only the cover's background showing until an image is set.
     */
    public void showCover() {
        coverIcon.setVisibility(View.VISIBLE);
        coverIcon.setImageDrawable(null);
    }

    /**
     * The cover image tracks the favorite flag: favorite cells get the fav9 image and the rest get
     * the select image.
     */
    public void showSelectedState() {
        showCover();
        if (favorite) {
            coverIcon.setImageResource(R.mipmap.adedit_filter_item_fav9);
        } else {
            coverIcon.setImageResource(R.mipmap.adedit_filter_item_select);
        }
    }


    public FilterListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FilterListItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before the
     * name is set.
     */
    public void setFilterName(String name, String color) {
        nameText.setTextColor(Color.parseColor(color));
        nameText.setText(name);
    }

    public String getFilterName() {
        // nameText is null only before initViews has run.
        if (nameText != null) {
            return nameText.getText().toString();
        }

        return null;
    }

    /**
     * Overridden so that "pressed" means the cover is visible rather than the touch-pressed state.
     * setFavorite depends on this.
     */
    @Override
    public boolean isPressed() {
        if (coverIcon.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public ResourcePair getItem() {
        return item;
    }

    public void setItem(ResourcePair item) {
        this.item = item;
    }

    public ResourceInfo getShopResourcePackageV2() {
        return resourceInfo;
    }

    /**
     * setThumb reads this for its badge choice, so set it before calling setThumb.
     */
    public void setShopResourcePackageV2(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public ImageView getmDevider() {
        return dividerIcon;
    }


}
