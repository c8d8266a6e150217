/*
 * Backs a RecyclerView of graffiti brush materials. The list starts with the local materials from
 * GraffitiMaterialLoader, and shop resources appended by addResources follow them; each row shows
 * a thumbnail, a selection cover and a status badge. A tap goes to ItemClickListener, which either
 * selects a local material and tells the OnItemSelectedListener, or asks the ResourceManager to
 * download a shop resource. A finished download returns through ResourceDownloadCallback into
 * onShopResourceInfoEventAttached, which inserts the material built from the downloaded files;
 * event bus notices reach the same method and can also select a material by name. selectedPosition
 * is shared with ItemClickListener, and the list-changing event handlers re-post themselves to the
 * main thread when they are called from another thread.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.resources.ResourcePaths;
import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.ThreadUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.filter.FilterDataListener;
import com.cydelor.advanceditor.photoedit.graffiti.material.GraffitiMaterial;
import com.cydelor.advanceditor.photoedit.graffiti.material.GraffitiMaterialLoader;
import com.cydelor.advanceditor.photoedit.graffiti.material.ResourceGraffiti;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GraffitiAdapter extends RecyclerView.Adapter implements FilterDataListener {

    /**
     * Downloader for shop resources. While it is null, tapping a shop item still runs the network
     * check and logs the stat event, but nothing is downloaded.
     */
    private ResourceManager loader = null;
    Context context;
    List<GraffitiMaterial> items = new ArrayList<>();
    /**
     * Index into items of the highlighted row, or -1 after clearSelection. ItemClickListener
     * writes it directly, and onShopResourceInfoEventAttached shifts it when a material is
     * inserted at the front.
     */
    int selectedPosition = 0;
    OnItemSelectedListener listener;
    /**
     * Set only when the context is an Activity. refreshOnUiThread needs it to reach the UI thread
     * from a worker thread.
     */
    private Activity activity;

    public GraffitiAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.listener = listener;
        reloadItems();
    }

    /**
     * On the main thread this refreshes directly; otherwise it posts a NotifyRunnable through the
     * Activity, so without an Activity an off-thread refresh does not happen.
     */
    private void refreshOnUiThread() {
        if (ThreadUtil.isMainThread()) {
            notifyDataSetChanged();
        } else {
            if (activity != null) {
                activity.runOnUiThread(new NotifyRunnable(GraffitiAdapter.this));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder callback = (ItemViewHolder) holder;

        final GraffitiMaterial item = items.get(position);
        // The NEW tag shows only when the material's own selected flag is set and its new-icon
        // flag in EditConfig is still on.
        if (items.get(position).isSelected()
                && EditConfig.getInstance().isNewIconShown(items.get(position).toString())) {
            callback.newTag.setVisibility(View.VISIBLE);
        } else {
            callback.newTag.setVisibility(View.GONE);
        }

        // Only the selectedPosition row gets the cover. If that row was about to show its NEW tag,
        // the flag is saved as false, so the tag stays hidden on later binds.
        if (selectedPosition != position) {
            callback.selectCover.setVisibility(View.INVISIBLE);
        } else {
            callback.selectCover.setVisibility(View.VISIBLE);
            if (callback.newTag.getVisibility() == View.VISIBLE) {
                EditConfig.getInstance()
                        .saveNewIconFlag(items.get(position).toString(), false);
                callback.newTag.setVisibility(View.GONE);
            }
        }

        // A shop item gets one badge, in priority order pay, video, lock, hot, new, and otherwise
        // the download icon. isVipAds hides only the first three, so the hot, new and download
        // badges show whatever it returns.
        if (isRecommend(item)) {
            ResourceGraffiti res = (ResourceGraffiti) item;
            if (res.isConsumption()) {
                if (EditConfig.getInstance().isVipAds()) {
                    callback.setCoverVisibility(View.GONE);
                } else {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_pay);
                    callback.setCoverVisibility(View.VISIBLE);
                }
            } else if (res.isVideo()) {
                if (EditConfig.getInstance().isVipAds()) {
                    callback.setCoverVisibility(View.GONE);
                } else {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_video);
                    callback.setCoverVisibility(View.VISIBLE);
                }
            } else if (res.isLocked()) {
                if (EditConfig.getInstance().isVipAds()) {
                    callback.setCoverVisibility(View.GONE);
                } else {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_lock);
                    callback.setCoverVisibility(View.VISIBLE);
                }
            } else if (res.isHot()) {
                callback.setIconResource(R.drawable.adedit_common_editpage_resource_hot);
                callback.setCoverVisibility(View.VISIBLE);
            } else if (res.isNew()) {
                callback.setIconResource(R.drawable.adedit_common_editpage_resource_new);
                callback.setCoverVisibility(View.VISIBLE);
            } else {
                callback.setIconResource(R.drawable.adedit_ic_yun_down);
                callback.setCoverVisibility(View.VISIBLE);
            }
        } else {
            // A local item's badge is hidden under isVipAds; otherwise it comes from the share
            // type looked up for category 14 and the material name, and any type other than 1, 2
            // or 3 shows no badge.
            if (EditConfig.getInstance().isVipAds()) {
                callback.setCoverVisibility(View.GONE);
            } else {
                // 3: pay, 2: video, 1: lock
                int type = ResourceOrderUtils
                        .getShareType(14, item.getName());
                if (type == 3) {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_pay);
                    callback.setCoverVisibility(View.VISIBLE);
                } else if (type == 2) {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_video);
                    callback.setCoverVisibility(View.VISIBLE);
                } else if (type == 1) {
                    callback.setIconResource(R.drawable.adedit_common_editpage_resource_lock);
                    callback.setCoverVisibility(View.VISIBLE);
                } else {
                    callback.setCoverVisibility(View.GONE);
                }
            }
        }

        // Thumbnails load through EditConfig with ImageLoader.Strategy.ALL and show the loading
        // drawable until they are ready.
        ImageLoader.ImageLoaderOptions options = new ImageLoader.ImageLoaderOptions();
        options.strategy = ImageLoader.Strategy.ALL;
        options.placeholder = R.drawable.adedit_editor_graffiti_loading;
        EditConfig.getInstance()
                .loadImage(context, item.getThumbPath(), callback.thumbImage, options);

        // A new listener is made on every bind and captures this position and item. It stays
        // correct only because each list-changing method here ends in a full data-set refresh,
        // which rebinds every row.
        callback.itemView.setOnClickListener(new ItemClickListener(GraffitiAdapter.this, position, item, callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adedit_editor_recyclerview_item, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Event bus entry point, also called by ResourceDownloadCallback. Null infos are ignored, and
     * only category 14 is handled once the call is on the main thread.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(final ResourceInfo info) {
        if (info == null) {
            return;
        }
        // The list changes on the main thread only, where the RecyclerView reads it.
        if (!ThreadUtil.isMainThread()) {
            DensityUtil.runOnUiThread(() -> onShopResourceInfoEventAttached(info));
            return;
        }

        if (info.getCategory() != 14) {
            return;
        }

        if (CommonUtil.DEBUG) {
            Log.e("Graffiti", "onShopResourceInfoEventAttached  resourceName = " + info.getResourceName());
        }
        if (info.getAction() == 1) {
            if (CommonUtil.DEBUG)
                Log.e("Graffiti", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
            //add material
            String mName = info.getEventname();
            // The material is added only once thumb.png exists in the resource's directory;
            // otherwise the notice is dropped.
            File thumb = new File(ResourcePaths.getResourceKey(info) + File.separator + "thumb.png");
            if (thumb.exists()) {
                // Example: with selectedPosition 2 and no material of the same name, the selection
                // becomes 3 and the new material takes index 0. With a name match at index 5,
                // index 5 is replaced and the selection stays 2.
                int index = indexOfName(mName);
                if (index != -1) {
                    items.remove(index);
                } else {
                    selectedPosition++;
                }

                GraffitiMaterial item = GraffitiMaterialLoader.create(context, false, mName);
                // a new material goes to the front, hence the shifted selection
                items.add(index != -1 ? index : 0, item);
                refreshOnUiThread();
            }
        } else if (info.getAction() == 2) {
            if (CommonUtil.DEBUG) Log.e("Graffiti", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");

            // If no material matches the name, the old selection stays and the listener still
            // receives it.
            int position = indexOfName(info.getResourceName());
            if (position != -1) {
                selectedPosition = position;
            }
            refreshOnUiThread();
            if (listener != null) {
                listener.onItemSelected(selectedPosition);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ResourceManager getLoader() {
        return loader;
    }

    /**
     * Replaces the whole list with the local materials, so any shop resources appended earlier are
     * dropped; selectedPosition is left unchanged.
     */
    public void reloadItems() {
        items = GraffitiMaterialLoader.listMaterials(context);
        notifyDataSetChanged();
    }

    /**
     * Shop resources are exactly the ResourceGraffiti instances; every other material counts as
     * local.
     */
    boolean isRecommend(GraffitiMaterial item) {
        return item instanceof ResourceGraffiti;
    }

    public String getResourceName(int position) {
        return items.get(position).getName();
    }

    public int getGraffitiType(int position) {
        return items.get(position).getType();
    }

    public void setLoader(ResourceManager loader) {
        this.loader = loader;
    }

    /**
     * Starts a download through the loader. Its callback sends a success back into
     * onShopResourceInfoEventAttached. Nothing happens without a holder or a loader.
     */
    final void downloadResource(final ItemViewHolder callback, ResourceInfo info, final int position) {
        if (callback == null) {
            return;
        }

        if (loader != null) {
            loader.download(info, new ResourceDownloadCallback(this, callback, info, position));
        }
    }

    /**
     * -1 matches no row, so no cover shows and a tap on any row passes the already-selected check
     * in ItemClickListener.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Bitmaps come from the material's loadBitmaps on each call; the adapter keeps no cache of
     * them.
     */
    public Bitmap[] getThumbs(int position) {
        GraffitiMaterial item = items.get(position);
        return item.loadBitmaps();
    }

    @Override
    public void addShopResources(List<ResourceInfo> list, int type) {
        addResources(list, type);
    }

    /**
     * Appends shop resources after the existing rows as ResourceGraffiti wrappers; empty lists and
     * types other than 14 are ignored. The parameter shadows the field, which is why the field is
     * reached through this.items below.
     */
    public void addResources(final List<ResourceInfo> items, final int type) {
        if (items == null || items.isEmpty()) {
            return;
        }

        if (type != 14) {
            return;
        }
        // The shop's list arrives on its loader thread; the list changes on the main thread only.
        if (!ThreadUtil.isMainThread()) {
            DensityUtil.runOnUiThread(() -> addResources(items, type));
            return;
        }

        List<GraffitiMaterial> newItems = new ArrayList<>();
        for (ResourceInfo info : items) {
            ResourceGraffiti item = new ResourceGraffiti(context, null);
            item.setResourceInfo(info);
            newItems.add(item);
        }
        this.items.addAll(newItems);
        refreshOnUiThread();
    }

    /**
     * Linear search by exact name; the first match wins, and -1 means no match.
     */
    private int indexOfName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Holds one row's views. downloadIcon shows whichever status badge onBindViewHolder picks.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        View selectCover;

        ImageView newTag;
        ProgressBar progressBar;
        ImageView downloadIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumbImage = (ImageView) itemView.findViewById(R.id.imageview);
            thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            selectCover = itemView.findViewById(R.id.select_cover);
            selectCover.setBackgroundResource(R.drawable.adedit_shape_cover2);

            newTag = (ImageView) itemView.findViewById(R.id.tag_new);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
        }

        /**
         * Skipped when the row has no iv_download view.
         */
        public void setCoverVisibility(int visibility) {
            if (downloadIcon != null) {
                downloadIcon.setVisibility(visibility);
            }
        }

        public void setIconResource(int resid) {
            downloadIcon.setImageResource(resid);
        }
    }

}
