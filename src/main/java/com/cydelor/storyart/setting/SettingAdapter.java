/*
 * Supplies the rows of a settings RecyclerView: a subscription card first, then icon-and-title
 * rows, and a trailing version line only when a non-empty version text is given. Each row's view
 * type is the viewId of its SettingItem, so onCreateViewHolder and onBindViewHolder switch on the
 * same ids to pick a holder class and fill it. Any unlisted id falls to the generic icon row.
 * Billing state from StoryPreferences decides what the subscription card shows, and every bound
 * row gets an ItemClickListener that reports its SettingItem to the ItemSelectListener.
 */
package com.cydelor.storyart.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

import java.util.HashMap;
import java.util.Map;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Card width in pixels: screen width minus 16dp on each side. SubscribeViewHolder sizes the
   * subscription card from it.
   */
  private int contentWidth;
  private String versionText;
  /**
   * While null, the subscription card keeps its layout's fonts, its purchase text and its purchase
   * layout width.
   */
  private Typeface typeface;
  private Context context;
  /**
   * Purchase button text, made of the store_purchase string followed by " >". It is built once in
   * the constructor and measured when sizing the button.
   */
  private String purchaseLabel = null;
  private LayoutInflater inflater = null;
  private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

  ItemSelectListener listener;
  /**
   * Shared with ItemClickListener, which reads isVipAds() to decide whether the first row reacts
   * to clicks.
   */
  StoryPreferences billing = StoryPreferences.getInstance();
  /**
   * The row list actually shown; it points at fullItems or basicItems. getItemCount,
   * ItemClickListener and SpacingDecoration all index into it by adapter position.
   */
  SettingItem[] items = null;

  // 有版本文字时使用，末尾带版本行
  private SettingItem[] fullItems = {
          new SettingItem(-1, -1, R.id.id_setting_subscribe),
          new SettingItem(R.drawable.setting_give_stars_icon, R.string.setting_give_5_stars, R.id.id_setting_give_stars),
          new SettingItem(R.drawable.setting_share, R.string.setting_share, R.id.id_setting_share),
          new SettingItem(R.drawable.setting_watermark, R.string.setting_watermark, R.id.id_setting_watermark),
          new SettingItem(R.drawable.setting_feedback, R.string.setting_feedback, R.id.id_setting_feedback),
          new SettingItem(R.drawable.setting_qa, R.string.setting_qa, R.id.id_setting_qa),
          new SettingItem(R.drawable.setting_faq, R.string.setting_faq, R.id.id_setting_follow_us),
          new SettingItem(R.drawable.setting_store, R.string.setting_store, R.id.id_setting_store),
          new SettingItem(-1, -1, R.id.id_setting_version)
  };

  /**
   * The same rows as fullItems without the version entry; used when the version text is null or
   * empty.
   */
  private SettingItem[] basicItems = {
          new SettingItem(-1, -1, R.id.id_setting_subscribe),
          new SettingItem(R.drawable.setting_give_stars_icon, R.string.setting_give_5_stars, R.id.id_setting_give_stars),
          new SettingItem(R.drawable.setting_share, R.string.setting_share, R.id.id_setting_share),
          new SettingItem(R.drawable.setting_watermark, R.string.setting_watermark, R.id.id_setting_watermark),
          new SettingItem(R.drawable.setting_feedback, R.string.setting_feedback, R.id.id_setting_feedback),
          new SettingItem(R.drawable.setting_qa, R.string.setting_qa, R.id.id_setting_qa),
          new SettingItem(R.drawable.setting_faq, R.string.setting_faq, R.id.id_setting_follow_us),
          new SettingItem(R.drawable.setting_store, R.string.setting_store, R.id.id_setting_store)
  };

  /**
   * Picks the row array, prepares the purchase label and card width, and registers the spacing
   * decoration on the given RecyclerView.
   */
  public SettingAdapter(final Context context, ItemSelectListener listener, RecyclerView recyclerView, String versionText) {
    this.context = context;
    this.listener = listener;
    inflater = LayoutInflater.from(context);
    this.versionText = versionText;
    // TextUtils.isEmpty treats null and an empty string alike, so either one yields the eight-row
    // list with no version line.
    if (TextUtils.isEmpty(this.versionText)) {
      items = basicItems;
    } else {
      items = fullItems;
    }

    purchaseLabel = context.getString(R.string.store_purchase) + " >";

    // Example: a 1080 px wide screen where dp2px(16) returns 48 gives 1080 - 2 * 48 = 984 px.
    contentWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 16) * 2;
    int spacing = DensityUtil.dp2px(context, 10);
    // Each constructor call adds one more decoration to the RecyclerView, and RecyclerView adds up
    // the offsets of all its decorations.
    recyclerView.addItemDecoration(new SpacingDecoration(this, spacing));
  }

  @Override
  public int getItemCount() {
    return items.length;
  }

  @Override
  public int getItemViewType(int position) {
    // Resource ids double as view types, so two rows share a holder type only when they share a
    // viewId.
    return items[position].viewId;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type chosen here must match the holder class that onCreateViewHolder built for it, or
    // the casts below throw ClassCastException.
    int viewType = getItemViewType(position);
    switch (viewType) {
      case R.id.id_setting_head_common: {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.dividerLine.setVisibility(View.GONE);
        headerViewHolder.titleView.setText(R.string.str_setting_item_head_common);
        break;
      }
      case R.id.id_setting_head_others: {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.dividerLine.setVisibility(View.VISIBLE);
        headerViewHolder.titleView.setText(R.string.str_setting_item_head_others);
        break;
      }
      case R.id.id_setting_subscribe: {
        SubscribeViewHolder subscribeViewHolder = (SubscribeViewHolder) holder;
        // The font and width adjustments run only when a typeface is set; only then is the
        // purchase text replaced by purchaseLabel.
        if (typeface != null) {
          subscribeViewHolder.vipDescription.setTypeface(typeface);
          subscribeViewHolder.purchaseText.setTypeface(typeface);
          subscribeViewHolder.purchaseText.setText(purchaseLabel);

          // Button width is the measured label width plus 35dp, so the button grows with the
          // translated label. For example, a 200 px label with dp2px(35) = 105 gives 305 px.
          float purchaseTextWidth = subscribeViewHolder.purchaseText.getPaint().measureText(purchaseLabel);
          ViewGroup.LayoutParams lp = subscribeViewHolder.purchaseLayout.getLayoutParams();
          lp.width = (int) (purchaseTextWidth + DensityUtil.dp2px(context, 35));
          subscribeViewHolder.purchaseLayout.setLayoutParams(lp);

          subscribeViewHolder.expirationDateView.setTypeface(typeface);
        }

        // VIP users see the already-VIP text and no purchase button, while others see the offer
        // and the button. The expiration view is hidden only in the non-VIP branch, so for VIP
        // users it keeps whatever visibility it already had.
        if (billing.isVipAds()) {
          subscribeViewHolder.vipDescription.setVisibility(View.GONE);
          subscribeViewHolder.alreadyVipDescription.setVisibility(View.VISIBLE);
          subscribeViewHolder.purchaseLayout.setVisibility(View.GONE);
        } else {
          subscribeViewHolder.vipDescription.setVisibility(View.VISIBLE);
          subscribeViewHolder.alreadyVipDescription.setVisibility(View.GONE);
          subscribeViewHolder.purchaseLayout.setVisibility(View.VISIBLE);
          subscribeViewHolder.expirationDateView.setVisibility(View.GONE);
        }

        subscribeViewHolder.vipView.setVisibility(View.VISIBLE);
        break;
      }
      // The version row's holder view is itself the TextView made in onCreateViewHolder, so
      // itemView is cast directly.
      case R.id.id_setting_version: {
        TextView versionView = (TextView) holder.itemView;
        versionView.setText(versionText);
        break;
      }


      // Every other id, including give-stars, share and store, uses the generic row; only the
      // watermark row shows the tip icon and the switch.
      default: {
        SettingItemViewHolder settingHolder = (SettingItemViewHolder) holder;
        settingHolder.iconView.setImageResource(items[position].iconRes);
        settingHolder.titleView.setText(items[position].titleRes);

        if (viewType == R.id.id_setting_watermark) {
          settingHolder.tipView.setVisibility(View.VISIBLE);
          settingHolder.tipView.setImageResource(R.drawable.setting_sub_tip_icon);

          // The switch is set from the stored watermark setting on each bind, so it reflects
          // changes made elsewhere once the row is rebound.
          settingHolder.switchButton.setChecked(StoryPreferences.getInstance().isWatermarkSwitchOn());

          settingHolder.switchButton.setVisibility(View.VISIBLE);
          // Made non-clickable so the switch itself does not take clicks.
          settingHolder.switchButton.setClickable(false);
        } else {
          settingHolder.tipView.setVisibility(View.GONE);
          settingHolder.switchButton.setVisibility(View.GONE);
        }

        break;
      }
    }

    // A fresh listener is created on every bind, so a click always carries the position this
    // holder was last bound to.
    ItemClickListener clickListener = new ItemClickListener(this, position);
    holder.itemView.setOnClickListener(clickListener);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each case must return a holder class matching the cast that onBindViewHolder uses for the
    // same id.
    switch (viewType) {
      case R.id.id_setting_head_common: {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied.
        View convertView = inflater.inflate(R.layout.setting_item_head_layout, null);
        View childLine1 = convertView.findViewById(R.id.v_head_line);
        childLine1.setVisibility(View.VISIBLE);
        return new HeaderViewHolder(convertView);
      }
      case R.id.id_setting_head_others: {
        View convertView = inflater.inflate(R.layout.setting_item_head_layout, null);
        View childLine2 = convertView.findViewById(R.id.v_head_line);
        childLine2.setVisibility(View.GONE);
        return new HeaderViewHolder(inflater.inflate(R.layout.setting_item_head_layout, null));
      }
      case R.id.id_setting_subscribe: {
        return new SubscribeViewHolder(inflater.inflate(R.layout.layout_subscribe_item, null));
      }
      case R.id.id_setting_version: {
        // The version row is built in code: 13dp grey text, centred, with 25dp top and 16dp bottom
        // padding, spanning the list width.
        TextView versionText = new TextView(context);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        versionText.setTextColor(Color.parseColor("#CDCDCD"));
        versionText.setIncludeFontPadding(false);
        versionText.setPadding(0, DensityUtil.dp2px(context, 25), 0, DensityUtil.dp2px(context, 16));
        versionText.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(
          RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT);
        versionText.setLayoutParams(mLayoutParams);
        return new VersionViewHolder(this, versionText);
      }

      default: {
        return new SettingItemViewHolder(inflater.inflate(R.layout.setting_item_layout, null));
      }
    }
  }

  /**
   * Holder for the header layout. It forces the divider to the full screen width and a 0.5dp
   * height, regardless of the XML.
   */
  class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    View dividerLine;
    LinearLayout headerRoot;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_item_head);
      dividerLine = itemView.findViewById(R.id.v_head_line);
      headerRoot = itemView.findViewById(R.id.setting_item_head_root);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.cydelor.common.utils.DensityUtil.dp2px(context, 0.5f));
      llp.width = DensityUtil.getScreenWidth(context);
      dividerLine.setLayoutParams(llp);
    }
  }

  /**
   * Holder for the subscription card. It sizes the card from contentWidth once, when the holder is
   * created.
   */
  class SubscribeViewHolder extends RecyclerView.ViewHolder {
    TextView vipDescription;
    LinearLayout vipView;
    TextView expirationDateView;
    TextView purchaseText;
    TextView alreadyVipDescription;
    RelativeLayout purchaseLayout;
    RelativeLayout subscribeLayout;

    public SubscribeViewHolder(View itemView) {
      super(itemView);
      subscribeLayout = itemView.findViewById(R.id.rl_subscribe);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    layoutParams.width = contentWidth;
	    // Keeps a 328:153 width-to-height ratio, multiplying before the integer division. For
	    // example, a width of 984 gives 984 * 153 / 328 = 459.
	    layoutParams.height = contentWidth * 153 / 328;
	    subscribeLayout.setLayoutParams(layoutParams);

      vipDescription = itemView.findViewById(R.id.store_vip_description);
      vipView = itemView.findViewById(R.id.store_vip_view);
      expirationDateView = itemView.findViewById(R.id.store_expiration_date_view);
      purchaseText = itemView.findViewById(R.id.store_purchase_textview);
      alreadyVipDescription = itemView.findViewById(R.id.store_already_vip_description);
      purchaseLayout = itemView.findViewById(R.id.store_purchase_layout);
    }
  }

  /**
   * Holder for the generic icon-and-title row; it also carries the tip icon and switch that only
   * the watermark row shows.
   */
  class SettingItemViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView titleView;
    ImageView tipView;
    SwitchButton switchButton;

    public SettingItemViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.setting_image_view);
      titleView = itemView.findViewById(R.id.setting_text_view);
      tipView = itemView.findViewById(R.id.setting_tip_iv);
      switchButton = itemView.findViewById(R.id.setting_sb_md);
    }
  }

  /**
   * One row: icon and title resource ids, plus the id that serves both as view type and as the
   * row's identity for the listener. The subscribe and version rows pass -1 for icon and title,
   * and their bind cases never read those fields.
   */
  static class SettingItem {
    int iconRes;
    int titleRes;
    int viewId;

    public SettingItem(int iconRes, int titleRes, int viewId) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.viewId = viewId;
    }
  }

  /**
   * Called from ItemClickListener with the clicked row's SettingItem.
   */
  public interface ItemSelectListener {
    void onItemSelected(SettingItem setingItem);
  }
}
