/*
 * RecyclerView adapter for the particle picker. It shows built-in and downloaded particles plus
 * shop entries, each with a thumbnail and a badge icon, and highlights the selected row. Taps go
 * to ParticleClickListener, which either selects a local item or starts a download for a shop
 * item. A finished download comes back through onShopResourceInfoEventAttached, which replaces or
 * inserts a local entry. Shop lists arrive through addShopResources and are appended at the end.
 * Both shop entry points re-run themselves on the main thread before they touch the list.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.resources.ResourcePaths;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.FileUtil;
import com.cydelor.advanceditor.editbase.network.ThreadUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.filter.FilterDataListener;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParticleAdapter extends RecyclerView.Adapter implements FilterDataListener {
    /**
     * Index of the highlighted row. It starts at 0, is written by ParticleClickListener, and is
     * shifted by one when a new entry is inserted at the front.
     */
    int selectedPosition = 0;
    Context context;
    ItemClickListener listener;
    /**
     * Rows in display order: plain ParticleImageEditInfo items and ParticleResourceInfo shop
     * entries, told apart by isShopParticle.
     */
    private List<ParticleImageEditInfo> particleInfos = new ArrayList<>();
    /**
     * Set only when the context is an Activity. refreshItems needs it to reach the UI thread from
     * other threads.
     */
    private Activity activity;
    /**
     * Stays null until setResourceManager is called; while it is null, downloadResource starts
     * nothing.
     */
    private ResourceManager resourceManager = null;

    public ParticleAdapter(Context context, List<ParticleImageEditInfo> data) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // The items are copied into the adapter's own list, so later changes to data do not show
        // here. Null or empty data leaves the list empty.
        if (data != null && data.size() > 0) {
            this.particleInfos.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return this.particleInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the row at selectedPosition shows its cover. INVISIBLE keeps the cover's space in
        // the layout.
        viewHolder.selectCover.setVisibility(this.selectedPosition == position ? View.VISIBLE :
                View.INVISIBLE);
        ParticleImageEditInfo info = this.particleInfos.get(position);
        // Shop entries pick their badge from flags in a fixed order: paid, then video, then
        // locked, then hot, then new, and otherwise the cloud download icon. The first three are
        // hidden when isVipAds is true; hot, new and download badges show either way.
        if (isShopParticle(info)) {
            ParticleResourceInfo shopInfo = (ParticleResourceInfo) info;
            if (shopInfo.isConsumption()) {
                if (EditConfig.getInstance().isVipAds()) {
                    viewHolder.setDownloadVisibility(View.GONE);
                } else {
                    viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_pay);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
            } else {
                if (shopInfo.isVideo()) {
                    if (EditConfig.getInstance().isVipAds()) {
                        viewHolder.setDownloadVisibility(View.GONE);
                    } else {
                        viewHolder.setDownloadIcon(R.drawable
                                .adedit_common_editpage_resource_video);
                        viewHolder.setDownloadVisibility(View.VISIBLE);
                    }
                } else {
                    if (shopInfo.isLocked()) {
                        if (EditConfig.getInstance().isVipAds()) {
                            viewHolder.setDownloadVisibility(View.GONE);
                        } else {
                            viewHolder.setDownloadIcon(R.drawable
                                    .adedit_common_editpage_resource_lock);
                            viewHolder.setDownloadVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shopInfo.isHot()) {
                            viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_hot);
                            viewHolder.setDownloadVisibility(View.VISIBLE);
                        } else if (shopInfo.isNew()) {
                            viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_new);
                            viewHolder.setDownloadVisibility(View.VISIBLE);
                        } else {
                            viewHolder.setDownloadIcon(R.drawable.adedit_ic_yun_down);
                            viewHolder.setDownloadVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Local items are badged by ResourceOrderUtils.getShareType for category 17. A value
            // of 3 gives the pay icon, 2 the video icon, 1 the lock icon, and any other value no
            // badge. When isVipAds is true, every local badge is hidden.
            if (EditConfig.getInstance().isVipAds()) {
                viewHolder.setDownloadVisibility(View.GONE);
            } else {
                int tag = ResourceOrderUtils.getShareType(17, info.getName());
                if (tag == 3) {
                    viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_pay);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                } else if (tag == 2) {
                    viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_video);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                } else if (tag == 1) {
                    viewHolder.setDownloadIcon(R.drawable.adedit_common_editpage_resource_lock);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                } else {
                    viewHolder.setDownloadVisibility(View.GONE);
                }
            }
        }
        // The source is a screen-width shop URL, a file path for downloaded particles, or an
        // android_asset URI for built-in ones.
        String uri = this.getThumbnailUrl(this.selectedPosition == position, info);
        ImageLoader.ImageLoaderOptions options = new ImageLoader.ImageLoaderOptions();
        options.strategy = ImageLoader.Strategy.RESOURCE;
        options.placeholder = R.drawable.adedit_editor_graffiti_loading;
        EditConfig.getInstance().loadImage(this.context, uri, viewHolder.imageView, options);
        // A new listener is set on every bind, so each tap carries this row's current position and
        // info.
        viewHolder.itemView.setOnClickListener(new ParticleClickListener(this, position, info, viewHolder, holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adedit_editor_recyclerview_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * EventBus handler for shop events; only category 17 is handled. Action 1 means a resource was
     * downloaded: its event name is looked up and the entry is replaced in place, or a new one is
     * added at the front. Action 2 selects the entry with the given resource name and reports it
     * to the listener as if it had been tapped.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(final ResourceInfo info) {
        if (info == null)
            return;
        if (info.getCategory() != 17)
            return;
        // The list changes on the main thread only, where the RecyclerView reads it.
        if (!ThreadUtil.isMainThread()) {
            DensityUtil.runOnUiThread(() -> onShopResourceInfoEventAttached(info));
            return;
        }
        if (CommonUtil.DEBUG) {
            Log.e("tomas", "onShopResourceInfoEventAttached  resourceName = " + info.getResourceName());
        }
        int action = info.getAction();
        if (action == 1) {
            if (CommonUtil.DEBUG) {
                Log.e("tomas", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent" +
                        ".ACTION_RESOURCE_NOTIFY");
            }
            String name = info.getEventname();
            // The config is read from the resource's folder, as given by
            // ResourcePaths.getResourceKey.
            String cfgPath = ResourcePaths.getResourceKey(info) + File.separator + "config.json";
            String configStr = FileUtil.readFile(cfgPath);
            if (TextUtils.isEmpty(configStr)) {
                //没有下载成功，不需要加入到列表
                return;
            }
            // A known name is removed and re-added at the same index, so the row keeps its place
            // and the selection is unchanged. A new name goes to index 0, so selectedPosition
            // moves up by one to keep the same item highlighted; for example, selection 2 becomes
            // 3.
            int index = indexOfParticle(name);
            if (index != -1) {
                this.particleInfos.remove(index);
            } else {
                this.selectedPosition++;
            }
            // a particle not yet in the list goes to the front
            index = index != -1 ? index : 0;
            // With fromAssets false, the config and thumbnails are read from the downloaded folder
            // under ResourcePaths.particlePrefix.
            this.particleInfos.add(index, ParticleInfoFactory.createParticleInfo(this.context, false, name));
            this.refreshItems();
        } else if (action == 2) {
            if (CommonUtil.DEBUG) {
                Log.e("tomas", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent" +
                        ".ACTION_RESOURCE_USE");
            }
            // If the name is not listed, selectedPosition stays as it was and the current
            // selection is reported instead. The list must not be empty here, or get throws.
            int index = indexOfParticle(info.getResourceName());
            if (index != -1) {
                this.selectedPosition = index;
            }
            final ParticleImageEditInfo imageEditInfo = this.particleInfos.get(this
                    .selectedPosition);
            this.refreshItems();
            if (this.listener != null) {
                // The view argument is null because no row was tapped.
                this.listener.onItemClick(null, this.selectedPosition, imageEditInfo);
            }
        }
    }

    /**
     * On the main thread this notifies at once. From another thread it posts RefreshItemsTask
     * through the activity, and it does nothing when the adapter has no Activity.
     */
    private void refreshItems() {
        if (!ThreadUtil.isMainThread()) {
            if (this.activity != null) {
                this.activity.runOnUiThread(new RefreshItemsTask(this));
            }
        } else {
            this.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    public void setResourceManager(ResourceManager manager) {
        this.resourceManager = manager;
    }


    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Starts a shop download through the resource manager. ParticleDownloadError receives the
     * result and, on success, feeds the resource back as a notify event. A null holder or an unset
     * manager means no download.
     */
    final void downloadResource(ViewHolder viewHolder, ResourceInfo resourceInfo, int position) {
        if (viewHolder == null) {
            return;
        }
        if (this.resourceManager != null) {
            this.resourceManager.download(resourceInfo, new ParticleDownloadError(this,
                    viewHolder, resourceInfo, position));
        }
    }

    /**
     * Static helper used by ParticleClickListener; it forwards to the private isShopParticle.
     */
    static boolean access$3600(@NonNull ParticleAdapter adapter, ParticleImageEditInfo
            imageEditInfo) {
        return adapter.isShopParticle(imageEditInfo);
    }

    /**
     * Appends category 17 shop entries after the existing rows, wrapping each ResourceInfo in a
     * ParticleResourceInfo named by its event name. Null or empty lists and other categories are
     * ignored. Names already in the list are added again.
     */
    @Override
    public void addShopResources(final List<ResourceInfo> list, final int shareType) {
        if (list != null && !list.isEmpty()) {
            if (shareType != 17)
                return;
            // The shop's list arrives on its loader thread; the list changes on the main thread
            // only.
            if (!ThreadUtil.isMainThread()) {
                DensityUtil.runOnUiThread(() -> addShopResources(list, shareType));
                return;
            }
            final List<ParticleImageEditInfo> newInfos = new ArrayList<>();
            for (ResourceInfo resourceInfo : list) {
                final ParticleResourceInfo particleInfo = new ParticleResourceInfo();
                particleInfo.setName(resourceInfo.getEventname());
                particleInfo.setResourceInfo(resourceInfo);
                newInfos.add(particleInfo);
            }
            this.particleInfos.addAll(newInfos);
            this.refreshItems();
        }
    }

    /**
     * Shop entries are the ParticleResourceInfo subclass; built-in and downloaded items are plain
     * ParticleImageEditInfo.
     */
    private boolean isShopParticle(ParticleImageEditInfo imageEditInfo) {
        return imageEditInfo instanceof ParticleResourceInfo;
    }

    private String getThumbnailUrl(boolean selected, ParticleImageEditInfo info) {
        String result = "";
        if (this.isShopParticle(info)) {
            ParticleResourceInfo particleInfo = (ParticleResourceInfo) info;
            if (particleInfo.getResourceInfo() != null) {
                result = particleInfo.getResourceInfo().getThumburl();
                result = BitmapServerUtil.getSizedUrl(result, ScreenSizeUtil.getScreenWidth());
                return result;
            }
        }
        if (ParticleInfoFactory.isLocalParticle(info)) {
            result = info.getThumbnailPath();
        } else {
            result = "file:///android_asset/" + info.getThumbnailPath();
        }
        return result;
    }

    /**
     * Linear search by exact name. It returns the index of the first match, or -1.
     */
    private int indexOfParticle(String name) {
        for (int i = 0; i < this.particleInfos.size(); i++) {
            ParticleImageEditInfo info = this.particleInfos.get(i);
            if (info.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds one row's views: selectCover is the selection overlay, and downloadIcon is the badge
     * set in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View selectCover;
        ImageView tagNew;
        ProgressBar progressBar;
        ImageView downloadIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            // CENTER_CROP fills the image view and trims whatever part of the thumbnail overflows
            // it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            selectCover = itemView.findViewById(R.id.select_cover);
            selectCover.setBackgroundResource(R.drawable.adedit_shape_cover2);
            tagNew = itemView.findViewById(R.id.tag_new);
            progressBar = itemView.findViewById(R.id.progress_download);
            downloadIcon = itemView.findViewById(R.id.iv_download);
        }

        /**
         * Does nothing when the row layout has no iv_download view.
         */
        public void setDownloadVisibility(int visibility) {
            if (downloadIcon != null) {
                downloadIcon.setVisibility(visibility);
            }
        }

        public void setDownloadIcon(int iconRes) {
            downloadIcon.setImageResource(iconRes);
        }
    }
}
