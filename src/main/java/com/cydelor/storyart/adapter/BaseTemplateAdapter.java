/*
 * Turns a list of CateBean templates into RecyclerView cards. Each card shows either a static
 * cover loaded with Glide or, when the bean's resource type is 9, an animated DynamicModelView
 * built from a template folder on disk. Subclasses supply the item layout and the click handling,
 * and taps reach onItemClicked through TemplateClickListener2. Dynamic views start when their card
 * attaches and pause when it detaches, while pauseAll and playAll walk every holder ever created.
 * When a template's data.json is missing, the bean is queued and a download is requested once,
 * until a later bind finds the file.
 */
package com.cydelor.storyart.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicModelView;
import com.cydelor.storyart.dynamic.DynamicTextInfo;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.image.ClickPositionStore;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.resource.RequestResourceHelper;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTemplateAdapter extends RecyclerView.Adapter<BaseTemplateAdapter.TemplateHolder> {

    /**
     * Copy-on-write list owned by the adapter; refreshData clears and refills it in place rather
     * than replacing the reference.
     */
    protected List<CateBean> cates;
    public StoryPreferences settings;
    protected Activity activity;
    private AssetManager assetManager;
    private TemplateCallback callback;
    /**
     * Every holder created by onCreateViewHolder, kept so pauseAll and playAll can reach views
     * that are off screen or recycled; entries are never removed.
     */
    private List<TemplateHolder> holders;
    private StoryPreferences vipSettings;
    /**
     * Beans whose data.json was missing and whose download has been requested. Membership relies
     * on CateBean equality, and an entry leaves when a later bind finds the file.
     */
    private List<CateBean> waitDownloadList;
    /**
     * Card size in pixels, computed in the constructor before any holder exists, so TemplateHolder
     * always reads the final values.
     */
    private int itemWidth;
    private int itemHeight;
    private HashMap<String, List<DynamicTextInfo>> dynamicConfigMap;

    /**
     * Caches one card's views. Its constructor sizes the dynamic view to the adapter's
     * itemWidth/itemHeight, so each card's animation is laid out for the same inner box.
     */
    class TemplateHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView groupName;
        ImageView lockFlag;
        DynamicModelView dynamicView;
        View itemRoot;
        TextView newFlag;

        public TemplateHolder(View view) {
            super(view);
            this.itemRoot = view;
            this.coverImage = (ImageView) view.findViewById(R.id.cover_image);
            this.groupName = (TextView) view.findViewById(R.id.group_name);
            this.lockFlag = (ImageView) view.findViewById(R.id.lock_flag);
            this.newFlag = (TextView) view.findViewById(R.id.new_flag);
            this.dynamicView = (DynamicModelView) view.findViewById(R.id.template_dynamic_model_view);
            this.dynamicView.setMediaTextViewWidth(itemWidth);
            this.dynamicView.setMediaTextViewHeight(itemHeight);
        }
    }


    /**
     * Layout inflated for each card. It must contain cover_image, group_name, lock_flag, new_flag
     * and template_dynamic_model_view, because the holder dereferences the dynamic view without a
     * null check.
     */
    protected abstract int getLayoutId();

    /**
     * Card content size is the outer dp_140 × dp_240 box minus padding on both sides. If dp_140
     * and dp_7 resolve to 280 and 14 px, the width is 280 - 2·14 = 252. If dp_240 and dp_8 resolve
     * to 480 and 16 px, the height is 480 - 32 = 448.
     */
    public BaseTemplateAdapter(Activity activity, List<CateBean> beans) {
        this.cates = new CopyOnWriteArrayList();
        this.holders = new ArrayList();
        this.settings = StoryPreferences.getInstance();
        this.vipSettings = StoryPreferences.getInstance();
        this.waitDownloadList = new ArrayList();
        this.dynamicConfigMap = new HashMap<>();
        this.itemWidth = 0;
        this.itemHeight = 0;
        this.activity = activity;
        // Copies the caller's entries, so later edits to the caller's list are not seen until
        // refreshData is called.
        this.cates.addAll(beans);
        this.assetManager = this.activity.getResources().getAssets();
        Resources res = this.activity.getResources();
        float f = res.getDimension(R.dimen.dp_140);
        float h = res.getDimension(R.dimen.dp_240);
        float paddingMarginHorizontal = res.getDimension(R.dimen.dp_7);
        float paddingMarginVertical = res.getDimension(R.dimen.dp_8);
        this.itemWidth = (int) (f - (paddingMarginHorizontal * 2.0f));
        this.itemHeight = (int) (h - (paddingMarginVertical * 2.0f));
    }

    @Override
    public int getItemCount() {
        if (this.cates != null) {
            return this.cates.size();
        }
        return 0;
    }

    // refreshPosition: -2 no refresh, -1 refresh all, otherwise refresh that item
    public void refreshData(List<CateBean> dataList, int refreshPosition) {
        // The contents are replaced in every case, including -2. An index outside the new list
        // still swaps the data but sends no notification, so the visible rows stay stale until the
        // next rebind.
        this.cates.clear();
        this.cates.addAll(dataList);
        if (refreshPosition != -2) {
            if (refreshPosition == -1) {
                notifyDataSetChanged();
            } else if (refreshPosition >= 0 && refreshPosition < dataList.size()) {
                notifyItemChanged(refreshPosition);
            }
        }
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for correct layout params but does not attach; RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        final TemplateHolder holder = new TemplateHolder(itemView);
        // Registers the holder for pauseAll/playAll.
        this.holders.add(holder);
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(TemplateHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.dynamicView.isStarted()) {
            holder.dynamicView.pause();
        }
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        // Guards against a position past the current list size, which can occur if the list shrank
        // before this bind.
        if (this.cates != null && position < this.cates.size()) {
            CateBean bean = this.cates.get(position);
            int resourceType = bean.getResourceType();
            String resId = String.valueOf(bean.getId());
            if (resourceType == 9){//根据资源9进行判断

                holder.coverImage.setVisibility(View.GONE);
                holder.dynamicView.setVisibility(View.VISIBLE);
                // The template lives two levels deep under the resource root, both named by the
                // id. For id 12 this is root + "12/12/data.json".
                String path = ResourcePaths.getResourceRoot() + resId + File.separator + resId + File.separator + "data.json";
                holder.dynamicView.setTag(Integer.valueOf(position));

                boolean exists = new File(path).exists();
                if (exists) {
                    holder.dynamicView.setVisibility(View.VISIBLE);
                    // The file exists, so the card is bound and any pending-download entry for
                    // this bean is dropped.
                    bindDynamicTemplate(holder, resId, path);
                    this.waitDownloadList.remove(bean);
                } else {
                    // A recycled holder may still be playing a previous template, so it is stopped
                    // and released before being hidden.
                    holder.dynamicView.pauseAndReset();
                    holder.dynamicView.release();
                    holder.dynamicView.setVisibility(View.GONE);
                    // Requests the download only the first time a missing bean is bound; later
                    // binds while it is still pending do nothing.
                    if (!this.waitDownloadList.contains(bean)) {
                        this.waitDownloadList.add(bean);
                        RequestResourceHelper.downloadDyTemplate(this.activity.getApplicationContext(), position, bean);
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the dynamic view's space in the layout under
                // the cover image.
                holder.dynamicView.setVisibility(View.INVISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                String thumbnailUrl = bean.getIconUrl();
                String newUrl = ImageResizeUtil.getResizedUrl(false, thumbnailUrl, ScreenUtils.getScreenWidth());
                if (bean.isLocalResource() && newUrl != null && newUrl.startsWith("resource/")) {
                    newUrl = "file:///android_asset/" + newUrl;
                }

                Glide.with(this.activity).load(newUrl).into(holder.coverImage);
            }

            holder.groupName.setText(bean.getDescription());

            // Tip type 1 marks a locked item, and the lock is hidden whenever isVipAds returns
            // true.
            if (bean.getTipType() == 1 && !this.vipSettings.isVipAds()) {
                holder.lockFlag.setVisibility(View.VISIBLE);
            } else {
                holder.lockFlag.setVisibility(View.GONE);
            }

            // Subscript type 2 shows the "new" badge unless this adapter position is among the
            // click positions stored in ClickPositionStore. Type 1 shows "Hot", and any other type
            // hides the badge. The comparison is by position, not by bean id.
            if (bean.getSubscriptType() == 2) {
                holder.newFlag.setText(R.string.resource_new);
                holder.newFlag.setVisibility(View.VISIBLE);
                List<Integer> clickPositions = ClickPositionStore.getClickPositions(this.activity, "template_new_resource_name", "template_new_resource_click_position");
                if (null != clickPositions && !clickPositions.isEmpty()) {
                    for (int i = 0; i < clickPositions.size(); i++) {
                        if (clickPositions.get(i) == position) {
                            holder.newFlag.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else if (this.cates.get(position).getSubscriptType() == 1) {
                holder.newFlag.setText("Hot");
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.INVISIBLE);
            }
            // A fresh listener captures the position and type of this bind, so a recycled holder
            // always reports its latest binding.
            holder.itemView.setOnClickListener(new TemplateClickListener2(this, holder, position, resourceType));
        }

    }

    @Override
    public void onViewAttachedToWindow(TemplateHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!holder.dynamicView.isStarted()) {
            holder.dynamicView.start();
        }
    }




    /**
     * Pauses the dynamic view of every holder created so far, not only the visible ones.
     */
    public void pauseAll() {
        for (int i = 0; i < this.holders.size(); i++) {
            // Skips null holders and views that are already paused, so pause is only called on
            // started views.
            if (!(this.holders.get(i) == null || this.holders.get(i).dynamicView == null || !this.holders.get(i).dynamicView.isStarted())) {
                this.holders.get(i).dynamicView.pause();
            }
        }
    }

    /**
     * Starts every created holder's dynamic view that is not already running.
     */
    public void playAll() {
        for (int i = 0; i < this.holders.size(); i++) {
            // Mirror of pauseAll: start is only called on views that are not yet started.
            if (!(this.holders.get(i) == null || this.holders.get(i).dynamicView == null || this.holders.get(i).dynamicView.isStarted())) {
                this.holders.get(i).dynamicView.start();
            }
        }
    }

    /**
     * Reads template.json from the same folder as data.json and parses it into a
     * StaticModelConfig. If parsing yields null the method returns and leaves the view as it was.
     * Otherwise it sets the root path, converts the config to a DynamicConfigInfo pointed at
     * data.json, then initialises the view, enables looping and starts playback.
     */
    private void bindDynamicTemplate(TemplateHolder templateHolder, String resId, String dataPath) {
        String rootPath = ResourcePaths.getResourceRoot() + resId + File.separator + resId + File.separator;
        String readAssetText = TextPlaceholderLoader.readAssetText(this.activity, rootPath + "template.json");
        StaticModelConfig config = JsonUtils.fromJson(readAssetText, StaticModelConfig.class);
        if (config == null) {
            return;
        }
        config.setRootPath(rootPath);
        DynamicConfigInfo staticConfig = DynamicConfigInfo.createFromConfig(config);
        if (staticConfig != null) {
            staticConfig.setDataPath(dataPath);
            templateHolder.dynamicView.init(staticConfig, true);
            templateHolder.dynamicView.setLoopPlay(true);
            templateHolder.dynamicView.start();
        }
    }

    public void setCallback(TemplateCallback templateCallback) {
        this.callback = templateCallback;
    }

    /**
     * Called by TemplateClickListener2 with the holder, position and resource type captured at
     * bind time.
     */
    protected abstract void onItemClicked(TemplateHolder templateHolder, int position, int resourceType);

    /**
     * Hook with an empty body that subclasses may override.
     */
    public void onItemSizeChanged(int width, int height) {
    }

    public interface TemplateCallback {
    }
}
