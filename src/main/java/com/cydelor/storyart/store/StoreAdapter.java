/*
 * Drives the store list. Position 0 is always drawn as a subscription banner, and every other
 * position as a resource card with an icon, name, type tag, price and a new flag. updateData
 * merges the server list with purchased resources kept in SharedPrefs under
 * "store_purchased_resource_list", so owned items stay listed after they leave the server data.
 * Binding adds owned items to that stored list. handleItemClick records tapped positions for the
 * new flag and opens the subscription screen, a template screen or the MV editor, or calls
 * OnResourceClickListener.
 */
package com.cydelor.storyart.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.app.MvEditorActivity;
import com.cydelor.storyart.app.TemplateDetailActivity;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.SharedPrefs;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ClickPositionStore;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.resource.RequestResourceHelper;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StoreAdapter extends RecyclerView.Adapter {
    private static Map<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * This field is static, so every adapter instance shares it. updateData reloads it from
     * SharedPrefs and then drops the entries whose description matches the new data, but it does
     * not write that trimmed list back.
     */
    public static List<CateBean> purchasedList = new ArrayList<>();

    /**
     * Placeholder colours drawn behind the image view until an icon is loaded.
     */
    protected int[] backgroundColors = {
            Color.parseColor("#d0e8da"),
            Color.parseColor("#92d8d0"),
            Color.parseColor("#e4bf88"),
            Color.parseColor("#f9d9a6"),
            Color.parseColor("#fccbc6"),
            Color.parseColor("#bdcee0"),
    };

    public StoryPreferences storeManager = StoryPreferences.getInstance();

    /**
     * Both view types inflate the same layout; onBindViewHolder decides what to show by position,
     * not by view type.
     */
    private final int viewTypeFirst = 1;
    private final int viewTypeItem = 2;

    int itemPadding;
    List<CateBean> items = new ArrayList();
    /**
     * Screen width minus 16dp on each side; ItemViewHolder derives the card heights from it.
     */
    private int itemWidth;
    private LayoutInflater inflater = null;
    private Context context = null;
    private String purchaseHintText = null;
    private OnResourceClickListener itemClickListener;
    /**
     * Maps a resource id to the CateBean passed to MvEditorActivity; while this map is null, taps
     * on type 12 resources do nothing.
     */
    Map<Integer, CateBean> mvEntryMap = null;

    /**
     * Receives the product id of a tapped resource that is not a template, is not an MV entry and
     * is not yet purchased.
     */
    public static interface OnResourceClickListener {
        void onResourceClick(String productId);
    }

    public void setOnResourceClickListener(OnResourceClickListener listener) {
        itemClickListener = listener;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceItemDecoration(this);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeFirst;
        }
        return viewTypeItem;
    }

    public StoreAdapter(Context context, RequestResourceHelper requestResourceHelper) {
        this.context = context;
        this.inflater =  LayoutInflater.from(this.context);
        this.purchaseHintText = this.context.getString(R.string.store_purchase) + " >";

        this.itemPadding = (int) this.context.getResources().getDimension(R.dimen.store_resource_padding);
        // Example: with a 1080 px screen and 48 px for 16dp, itemWidth = 1080 - 2 * 48 = 984 px.
        this.itemWidth = DensityUtil.getScreenWidth(this.context) - DensityUtil.dpToPx(this.context, 16.0f) * 2;

        // Starts CachedBeansLoader on the disk IO executor so that reading cached resources stays
        // off the UI thread.
        ArchTaskExecutor.getInstance().executeOnDiskIO(new CachedBeansLoader(this, requestResourceHelper));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final CateBean item = items.get(position);
        // A random placeholder colour shows until an image is set; clearing the bitmap removes the
        // picture left over from a recycled holder.
        itemViewHolder.resourceImageView.setBackgroundColor(backgroundColors[new Random().nextInt(backgroundColors.length - 1)]);
        itemViewHolder.resourceImageView.setImageBitmap(null);
        // Position 0 is drawn as the banner whatever item is stored there; only the VIP state
        // changes what the banner shows.
        if (position == 0) {
            itemViewHolder.subscribeLayout.setVisibility(View.VISIBLE);
            itemViewHolder.descriptionLayout.setVisibility(View.GONE);
            itemViewHolder.resourceImageView.setImageResource(R.drawable.store_first_resource);
            // VIP users see the already-VIP text and no purchase button; everyone else sees the
            // VIP description and the purchase layout.
            if (storeManager.isVipAds()) {
                itemViewHolder.vipDescriptionView.setVisibility(View.GONE);
                itemViewHolder.alreadyVipDescriptionView.setVisibility(View.VISIBLE);
                itemViewHolder.storePurchaseLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.vipDescriptionView.setVisibility(View.VISIBLE);
                itemViewHolder.alreadyVipDescriptionView.setVisibility(View.GONE);
                itemViewHolder.storePurchaseLayout.setVisibility(View.VISIBLE);
            }
            itemViewHolder.resourceNameView.setVisibility(View.GONE);
            itemViewHolder.resourcePriceView.setVisibility(View.GONE);
            itemViewHolder.newFlagView.setVisibility(View.GONE);
            itemViewHolder.resourceTypeHint.setVisibility(View.GONE);
        } else {
            itemViewHolder.subscribeLayout.setVisibility(View.GONE);
            itemViewHolder.descriptionLayout.setVisibility(View.VISIBLE);
            // Only ANI and MV resources get a type tag; every other type hides it, so a recycled
            // holder does not keep an old tag.
            if (item.resType() == CateBean.ResType.ANI) {
                itemViewHolder.resourceTypeHint.setVisibility(View.VISIBLE);
                itemViewHolder.resourceTypeHint.setText("ANI");
            }  else if (item.resType() == CateBean.ResType.MV) {
                itemViewHolder.resourceTypeHint.setVisibility(View.VISIBLE);
                itemViewHolder.resourceTypeHint.setText("MV");
            } else {
                itemViewHolder.resourceTypeHint.setVisibility(View.GONE);
            }
            itemViewHolder.vipDescriptionView.setVisibility(View.GONE);
            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(context.getApplicationContext()).load(item.getIconUrl()).into(itemViewHolder.resourceImageView);
            if (!TextUtils.isEmpty(item.getDescription())) {
                itemViewHolder.resourceNameView.setText(item.getDescription());
                itemViewHolder.resourceNameView.setVisibility(View.VISIBLE);
            }
            //判断是否vip 显示价格
            if (storeManager.isVipAds()) {
                itemViewHolder.resourcePriceView.setVisibility(View.GONE);
            } else {
                // The price is null before SKU details arrive, or after InventoryDetailsRunnable
                // finds the product already purchased.
                if (item.getPrice()!=null){
                    itemViewHolder.resourcePriceView.setVisibility(View.VISIBLE);
                    itemViewHolder.resourcePriceView.setText(item.getPrice());
                } else {
                    // An owned item is saved to purchasedList unless an entry with the same
                    // description, ignoring case, is already there, so rebinding does not add
                    // duplicates.
                    if (item.getHasPurchased() && purchasedList!=null) {
                        if (!purchasedList.isEmpty()){
                            boolean isNewPurchase = false;
                            for (int i=0; i<purchasedList.size();i++) {
                                if (purchasedList.get(i).getDescription().equalsIgnoreCase(item.getDescription())) {
                                    isNewPurchase = true;
                                }
                            }
                            if (!isNewPurchase) {
                                //刷新已购列表
                                savePurchased(item);
                            }
                        } else {
                            //刷新已购列表
                            savePurchased(item);
                        }
                    }
                    itemViewHolder.resourcePriceView.setVisibility(View.GONE);
                }
            }
            // A subscript type of 2 shows newFlagView until this position appears among the click
            // positions that handleItemClick saves.
            if (item.getSubscriptType() == 2) {
                itemViewHolder.newFlagView.setVisibility(View.VISIBLE);
                List<Integer> positionList = ClickPositionStore.getClickPositions(context, "store_new_resource_name", "store_new_resource_click_position");
                if (positionList != null && !positionList.isEmpty()) {
                    for (int i = 0; i < positionList.size(); i++) {
                        // Matching is by adapter position, so a saved click hides the flag for
                        // whatever item sits at that position.
                        if (positionList.get(i) == position) {
                            itemViewHolder.newFlagView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                itemViewHolder.newFlagView.setVisibility(View.GONE);
            }
        }
        // A fresh listener is made on every bind, carrying the current item, position and holder;
        // only the image view receives taps.
        CateClickListener proxyClickLsn = new CateClickListener(this, item, position, itemViewHolder);
        itemViewHolder.resourceImageView.setOnClickListener(proxyClickLsn);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent skips the XML root's layout params, so ItemViewHolder sets
        // the sizes in code.
        View view = inflater.inflate(R.layout.store_item_layout, null);
        return new ItemViewHolder(view, viewType);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout subscribeLayout;
        RelativeLayout storePurchaseLayout;
        ImageView resourceImageView;
        TextView resourceNameView, resourceTypeHint, resourcePriceView;
        TextView vipDescriptionView, alreadyVipDescriptionView;
        ImageView newFlagView;
        LinearLayout descriptionLayout;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            subscribeLayout = itemView.findViewById(R.id.rl_subscribe);
            // Banner height is itemWidth * 153 / 328 with integer division; for example, 984 px
            // gives 150552 / 328 = 459 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth * 153 / 328;
            subscribeLayout.setLayoutParams(layoutParams);

            storePurchaseLayout = itemView.findViewById(R.id.store_purchase_layout);
            resourceTypeHint= itemView.findViewById(R.id.tv_restype_hint);
            resourceImageView = (ImageView) itemView.findViewById(R.id.resource_image_view);
            // The image height is itemWidth * 164 / 328, which is half the width rounded down; for
            // example, 984 px gives 492 px.
            layoutParams.height = itemWidth * 164 / 328;
            resourceImageView.setLayoutParams(layoutParams);
            resourceNameView = (TextView) itemView.findViewById(R.id.resource_name_view);
            resourcePriceView = itemView.findViewById(R.id.resource_price_view);
            vipDescriptionView = itemView.findViewById(R.id.store_vip_description);
            alreadyVipDescriptionView = itemView.findViewById(R.id.store_already_vip_description);
            newFlagView = itemView.findViewById(R.id.resource_new_flag);
            descriptionLayout = itemView.findViewById(R.id.ll_desclayout);
        }
    }

    /**
     * Replaces items with dataList plus any stored purchases whose description matches nothing in
     * dataList, then redraws the list. A null list leaves the current items in place. Because
     * addAll appends to dataList itself, callers holding that list also see the appended
     * purchases.
     */
    public void updateData(List<CateBean> dataList) {
        if (dataList == null) {
            return;
        }
        items.clear();
        //从本地读取已购资源
        purchasedList = (List<CateBean>) SharedPrefs.getSerializable(context, "store_purchased_resource_list", (Class) null);
        if (purchasedList == null) {
            purchasedList = new ArrayList<>();
        }
        //过滤掉线上商品中已购列表
        if (!purchasedList.isEmpty()) {
            for (int i=0;i<dataList.size();i++) {
                for (int j=0;j<purchasedList.size();j++) {
                    String des = dataList.get(i).getDescription();
                    if (des!=null && des.equalsIgnoreCase(purchasedList.get(j).getDescription())) {
                        purchasedList.remove(purchasedList.get(j));
                    }
                }
            }
            if (purchasedList !=null && purchasedList.size()>0) {
                Log.d("StoreLog", "mPurchasedResourceList size : " + purchasedList.size());
                dataList.addAll(purchasedList);
            }
        }
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * When count is 0, position is appended to the saved click positions without a duplicate
     * check; on later binds onBindViewHolder uses those positions to hide the new flag.
     */
    final void handleItemClick(CateBean item, int position, int count) {
        if (count == 0) {
            List<Integer> positionList = ClickPositionStore.getClickPositions(context, "store_new_resource_name", "store_new_resource_click_position");
            if (positionList != null) {
                positionList.add(Integer.valueOf(position));
                ClickPositionStore.savePositions(context, "store_new_resource_name", "store_new_resource_click_position", positionList);
            }
        }
        // The network toast is only a warning; the tap is still handled below.
        if (position == 0 && !NetworkUtil.isNetworkAvailable(context)) {
            Toast toast = Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Tip type -1, or tip type 0 at position 0, opens SubscribeActivity unless the user is
        // already VIP; the banner event is logged in either case.
        if (item.getTipType() == -1
                || (item.getTipType() == 0 && position == 0)) {//订阅界面
            AnalyticsHelper.logEvent(context, "store_subscribeBanner_click");
            if (!storeManager.isVipAds()) {
                Intent intent = new Intent(context, SubscribeActivity.class);
                // NEW_TASK lets startActivity succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }else {
            // Types 7 and 9 open TemplateDetailActivity and pass templates through
            // StoryPreferences.cachedItems. cachedItems is cleared first so that entries from an
            // earlier tap are gone.
            if (item.getResourceType() == 7
                    || item.getResourceType() == 9) {
                Intent intent = new Intent(context, TemplateDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StoryPreferences.getInstance().cachedItems.clear();
                if (item.getResourceType() == 9) {
                    intent.putExtra("categorytemplate_defaultpos", item.getId()); // category id
                    // Non-empty pendingItems replace the scan; otherwise every type 9 item in this
                    // adapter is converted with CategoryTemplate.transTo and cached, in list
                    // order.
                    if (StoryPreferences.getInstance().pendingItems != null && !StoryPreferences.getInstance().pendingItems.isEmpty()) {
                        StoryPreferences.getInstance().cachedItems.addAll(StoryPreferences.getInstance().pendingItems);
                    } else {
                        for (CateBean i : items) {
                            if (i.getResourceType() == 9) {
                                if (item.getId() == i.getId()) {
                                    intent.putExtra("categorytemplate_defaultpos", item.getId());
                                }
                                StoryPreferences.getInstance().cachedItems.add(CategoryTemplate.transTo(i));
                            }
                        }
                    }
                } else {
                    // Type 7 caches only the tapped item.
                    StoryPreferences.getInstance().cachedItems.add(CategoryTemplate.transTo(item));
                }
                context.startActivity(intent);
            } else if (item.getResourceType() == 12) {
                // The MV editor only opens when mvEntryMap holds an entry for this item's id.
                if (mvEntryMap != null) {
                    CateBean data = mvEntryMap.get(item.getId());
                    if (data != null) {
                        Intent intent = new Intent(context, MvEditorActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("key_mv_entry_info", data);
                        context.startActivity(intent);
                    }
                }
            } else if (!item.getHasPurchased()){
                if (itemClickListener != null) {
                    itemClickListener.onResourceClick(item.getProductId());
                }
            }
            // Logged for every non-banner tap, whichever branch ran.
            AnalyticsHelper.logEventWithParam(context, "store_goodsBanner_click", "material_name", item.getDescription());
        }
    }

    //保存已购资源
    private void savePurchased(CateBean bean) {
        // Removes the stored value, appends bean, and writes the whole list back under the same
        // key, so after this call the stored list matches purchasedList.
        SharedPrefs.removeValue(context, "store_purchased_resource_list");
        purchasedList.add(bean);
        SharedPrefs.putSerializable(context, "store_purchased_resource_list", purchasedList);
    }
}
