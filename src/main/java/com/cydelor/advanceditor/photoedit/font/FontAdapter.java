/*
 * Fills a RecyclerView with font thumbnails: local fonts from FontFactory come first, and shop
 * fonts (FontResourceItem) are appended by addShopResources. selectedIndex is shared with
 * FontItemClickListener, which sets it on a tap and then either notifies the listener or starts a
 * download through requestResource. A finished download comes back through FontDownloadCallback
 * into onShopResourceInfoEventAttached, which replaces the matching item, or inserts a new one,
 * with a local file font. Each bind picks a badge icon from the item's flags or its stored pay
 * type, hidden for VIP users. refreshOnMainThread makes sure notifyDataSetChanged runs on the UI
 * thread.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.ThreadUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.filter.FilterDataListener;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FontAdapter extends RecyclerView.Adapter
    implements FilterDataListener
{
    /**
     * List order is display order, and indexes into this list are what selectedIndex and the
     * listener callbacks use.
     */
    private List<FontItem> fonts = new ArrayList<FontItem>();
    /**
     * This is package-private so FontItemClickListener can read and write it. It can drift outside
     * the list after changes, so the two getters clamp it before use.
     */
    int selectedIndex = 0;
    Context context = null;

    /**
     * This is the download provider; requestResource does nothing until one is set.
     */
    private ResourceManager resourceCallback = null;
    OnFontSelectedListener listener;

    public FontAdapter(Context context, OnFontSelectedListener listener)
    {
        this.context = context;
        // Only an Activity context lets refreshOnMainThread post from a background thread; with
        // any other context, refreshes requested off the main thread are dropped.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.listener = listener;
        this.fonts = FontFactory.createFontList(context);
    }

    private Activity activity;

    private void refreshOnMainThread()
    {
        // On the main thread the adapter refreshes at once; elsewhere it posts a RefreshRunnable
        // through the Activity, and with no Activity nothing happens.
        if (ThreadUtil.isMainThread())
        {
            notifyDataSetChanged();
        }
        else
        {
            if (activity != null)
            {
                activity.runOnUiThread(new RefreshRunnable(this));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vHolder, final int position)
    {
        final FontViewHolder viewHolder = (FontViewHolder)vHolder;
        final FontItem font = fonts.get(position);

        // The new tag shows only for an item that reports itself selected and whose name still
        // carries the new-icon flag in EditConfig.
        if (font.isSelected() && EditConfig.getInstance().isNewIconShown(fonts.get(position).toString()))
        {
            viewHolder.newTag.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.newTag.setVisibility(View.GONE);
        }

        // Only the row at selectedIndex shows the select cover. Binding that row while its new tag
        // is visible stores the flag as false, so the tag does not come back on later binds.
        if (selectedIndex != position)
        {
            viewHolder.selectCover.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.selectCover.setVisibility(View.VISIBLE);
            if (viewHolder.newTag.getVisibility() == View.VISIBLE)
            {
                EditConfig.getInstance().saveNewIconFlag(fonts.get(position).toString(), false);
                viewHolder.newTag.setVisibility(View.GONE);
            }
        }
        // Online fonts take their badge from the resource flags in this priority: consumable,
        // video, locked, hot, new, and otherwise the download arrow. VIP hides only the first
        // three; hot, new and the download arrow show for everyone.
        if (isOnlineFont(font))
        {
            FontResourceItem mItem = (FontResourceItem)font;
            if (mItem.isConsumable())
            {
                if (EditConfig.getInstance().isVipAds())
                {
                    viewHolder.setDownloadVisibility(View.GONE);
                }
                else
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_pay);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
            }
            else if (mItem.isVideo())
            {
                if (EditConfig.getInstance().isVipAds())
                {
                    viewHolder.setDownloadVisibility(View.GONE);
                }
                else
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_video);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
            }
            else if (mItem.isLocked())
            {
                if (EditConfig.getInstance().isVipAds())
                {
                    viewHolder.setDownloadVisibility(View.GONE);
                }
                else
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_lock);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
            }
            else if (mItem.isHot())
            {
                viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_hot);
                viewHolder.setDownloadVisibility(View.VISIBLE);
            }
            else if (mItem.isNew())
            {
                viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_new);
                viewHolder.setDownloadVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.setIconResource(R.drawable.adedit_ic_yun_down);
                viewHolder.setDownloadVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Local fonts take their badge from the stored pay type for category 12: 3 shows the
            // pay icon, 2 the video icon, 1 the lock icon, and any other value hides the icon. VIP
            // always hides it.
            if (EditConfig.getInstance().isVipAds())
            {
                viewHolder.setDownloadVisibility(View.GONE);
            }
            else
            {
                int payType = ResourceOrderUtils.getShareType(12, font.getName());
                if (payType == 3)
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_pay);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
                else if (payType == 2)
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_video);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
                else if (payType == 1)
                {
                    viewHolder.setIconResource(R.drawable.adedit_common_editpage_resource_lock);
                    viewHolder.setDownloadVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.setDownloadVisibility(View.GONE);
                }
            }
        }

        // The thumbnail is loaded through EditConfig's loader with the RESOURCE strategy, and a
        // loading placeholder is shown until it arrives.
        ImageLoader.Options op = new ImageLoader.Options();
        op.strategy = ImageLoader.Strategy.RESOURCE;
        op.placeholder = R.drawable.adedit_editor_font_loading;
        EditConfig.getInstance().loadImage(context, font.getThumbUrl(), viewHolder.thumbnail, op);

        // Each bind installs a new listener that captures this bind's position, font and holder
        // for the tap.
        viewHolder.itemView.setOnClickListener(new FontItemClickListener(this, position, font, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated against parent with attachToRoot false, so the RecyclerView attaches
        // it itself.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View convertView = mInflater.inflate(R.layout.adedit_text_recyclerview_item, parent, false);
        RecyclerView.ViewHolder holder = new FontViewHolder(convertView);
        return holder;
    }

    /**
     * EventBus的回调处理
     **/
    @Subscribe
    public void onShopResourceInfoEventAttached(final ResourceInfo info)
    {
        if (info == null)
        {
            return;
        }
        // The list changes on the main thread only, where the RecyclerView reads it.
        if (!ThreadUtil.isMainThread())
        {
            // The same info is posted to the UI thread and handled again there, so every list
            // change below runs on the main thread.
            DensityUtil.runOnUiThread(() -> onShopResourceInfoEventAttached(info));
            return;
        }
        // Only category 12 events are handled; all others are ignored.
        if (info.getCategory() != 12)
        {
            return;
        }

        if (CommonUtil.DEBUG)
        {
            Log.e("lena", "onShopResourceInfoEventAttached  resourceName = " + info.getResourceName());
        }

        int action = info.getAction();
        switch (action)
        {
            // Action 1 (logged as resource notify) makes a downloaded font usable. If thumb.png
            // exists in the resource directory, an item of the same name is replaced at its index;
            // otherwise the new font is inserted at 0 and selectedIndex is shifted so it still
            // points at the same font. For example, with selectedIndex 2 a new font goes in at 0
            // and selectedIndex becomes 3. Without thumb.png, nothing changes.
            case 1:
                if (CommonUtil.DEBUG)
                {
                    Log.e("lena", "onShopResourceInfoEventAttached  action = " + "ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
                }

                String eventname = info.getEventname();
                String resourcePath = ResourcePaths.getResourceDir(info);
                File t = new File(resourcePath + File.separator + "thumb.png");
                if (t.exists())
                {
                    int pos = indexOfFont(eventname);
                    if (pos != -1)
                    {
                        fonts.remove(pos);
                    }
                    else
                    {
                        // 新字体插入到列表最前面，选中项随之后移
                        pos = 0;
                        selectedIndex++;
                    }

                    // Passing false builds a FileFontItem from the font download directory,
                    // replacing an online item with a local one.
                    FontItem font = FontFactory.createFontItem(context, false, eventname);
                    fonts.add(pos, font);

                    refreshOnMainThread();
                }

                break;
            // Action 2 (logged as resource use) selects the font by resource name. If no font has
            // that name, selectedIndex keeps its old value, yet the refresh and the listener call
            // still happen with it.
            case 2:
                if (CommonUtil.DEBUG)
                {
                    Log.e("lena", "onShopResourceInfoEventAttached  action = " + "ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                }

                int pos = indexOfFont(info.getResourceName());
                if (pos != -1)
                {
                    selectedIndex = pos;
                }
                refreshOnMainThread();
                if (null != listener)
                {
                    listener.onFontSelected(selectedIndex);
                }
                break;
        }

    }

    /**
     * 拿到选择字体的typeface
     */
    public Typeface getSelectedTypeface()
    {
        // A null or empty list returns null instead of a typeface.
        if (fonts == null || fonts.size() == 0)
        {
            return null;
        }

        // The index is clamped into 0..size-1 and written back; for example, selectedIndex 5 with
        // 3 fonts becomes 2.
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        selectedIndex = selectedIndex >= fonts.size() ? fonts.size() - 1 : selectedIndex;
        return fonts.get(selectedIndex).getTypeface();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;
        View selectCover; // 字体的选中状态时显示的图片
        ImageView newTag; // 标记是否为新下载的图片资源
        ProgressBar progressBar; // 进度条 是否正在下载的过程中
        ImageView downloadIcon;

        /**
         * The holder caches the views of adedit_text_recyclerview_item once, and the thumbnail is
         * scaled with FIT_CENTER.
         */
        public FontViewHolder(View item)
        {
            super(item);
            thumbnail = (ImageView)item.findViewById(R.id.imageview);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            selectCover = item.findViewById(R.id.select_cover);
            newTag = (ImageView)item.findViewById(R.id.tag_new);
            progressBar = (ProgressBar)item.findViewById(R.id.progress_download);
            downloadIcon = (ImageView)item.findViewById(R.id.iv_download);
        }

        /**
         * This setter tolerates a row layout without the iv_download view.
         */
        public void setDownloadVisibility(int visibility)
        {
            if (downloadIcon != null)
            {
                downloadIcon.setVisibility(visibility);
            }
        }

        public void setIconResource(int resId)
        {
            downloadIcon.setImageResource(resId);
        }
    }

    /**
     * The listener receives the list index of the font that was chosen.
     */
    public interface OnFontSelectedListener
    {
        void onFontSelected(int position);
    }

    /**
     * Shop fonts (category 12) are listed after the local ones, to be downloaded on tap.
     */
    @Override
    public void addShopResources(List<ResourceInfo> list, int type)
    {
        // Items are appended as given, without checking for names already in the list.
        if (list == null || type != 12)
        {
            return;
        }
        for (ResourceInfo info : list)
        {
            fonts.add(new FontResourceItem(info));
        }
        refreshOnMainThread();
    }

    public ResourceManager getResourceCallback()
    {
        return resourceCallback;
    }

    public void setResourceCallback(ResourceManager resourceCallback)
    {
        this.resourceCallback = resourceCallback;
    }

    /**
     * The holder must be non-null and a resource callback must be set, or nothing is requested. By
     * this point the click has already moved selectedIndex. On success, FontDownloadCallback feeds
     * the info back into onShopResourceInfoEventAttached.
     */
    final void requestResource(FontViewHolder holder, ResourceInfo info, int position)
    {
        if (holder == null)
        {
            return;
        }

        if (resourceCallback != null)
        {
            ResourceError callback = new FontDownloadCallback(this, holder, info, position);
            resourceCallback.download(info, callback);
        }
    }

    /**
     * Any FontResourceItem counts as online; asset and file fonts are local.
     */
    boolean isOnlineFont(FontItem font)
    {
        return font instanceof FontResourceItem;
    }

    /**
     * This uses the same clamping as getSelectedTypeface, and an empty list gives "".
     */
    public String getSelectedName()
    {
        if (fonts == null || fonts.size() == 0)
        {
            return "";
        }
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        selectedIndex = selectedIndex >= fonts.size() ? fonts.size() - 1 : selectedIndex;

        return fonts.get(selectedIndex).getName();
    }

    /**
     * A linear search returns the first font whose name equals fontname, or -1 if there is none.
     */
    private int indexOfFont(String fontname)
    {
        for (int i = 0; i < fonts.size(); i++)
        {
            if (fonts.get(i).getName().equals(fontname))
            {
                return i;
            }
        }
        return -1;
    }
}
