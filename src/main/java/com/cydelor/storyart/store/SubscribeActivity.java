/*
 * Shows the subscription screen: a looping feature carousel, yearly and lifetime price cards, a
 * confirm button, a restore link and a timed discount offer panel. onCreate wires the views,
 * selects the yearly plan, creates a BillingHelper only when the network is up, and decides
 * whether to pop up the offer. Purchases are launched only while billingReady is true. Completed
 * purchases go through handlePurchase, which stores the VIP state and closes the screen. Dragging
 * anywhere scrolls the whole container by hand, bounded by bottomY, which is measured on the first
 * window focus.
 */
package com.cydelor.storyart.store;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.util.DimenUtil;
import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.BillingItem;
import com.cydelor.billing.util.Inventory;
import com.cydelor.billing.util.Purchase;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.MainActivity;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.image.ScreenUtils;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class SubscribeActivity extends Activity implements View.OnClickListener {
    /**
     * Public static list filled once by the static block below; forever_vip and 1000d are not in
     * it, though handlePurchase accepts them.
     */
    public static ArrayList<String> subscribeSkus;
    Inventory inventory;
    boolean billingReady;
    BillingHelper billingHelper;
    /**
     * Set to true after the recovery view starts restorePurchases while online.
     */
    boolean restoreRequested = false;
    /**
     * From the goto_mainactivity extra. It hides the top bar and restore tip, shows the close
     * button, and makes closing or buying start MainActivity.
     */
    boolean goToMain = false;
    private ImageView backView;
    private TextView confirmText;
    private RecyclerView recyclerView;
    private LooperLayoutManager looperLayoutManager;
    private TextView yearPriceText;
    private TextView foreverPriceText;
    private TextView foreverOrgPriceText;
    private LinearLayout yearPriceLayout;
    private LinearLayout foreverPriceLayout;
    private TextView recoveryText;
    /**
     * SKU bought by the confirm button; it changes only through selectPlan.
     */
    private String selectedSku = "1_year_subscribe";
    private PurchaseManager purchaseManager;
    private View bottomTextView;
    private View bottomSpaceView;
    private View mainContainer;
    private RelativeLayout firstSaveLayout;
    /**
     * From the story editor extra; when set, the back view finishes with a custom close
     * transition.
     */
    private boolean fromStoryEdit;
    public ObjectAnimator slideAnimator = null;
    /**
     * From the key_back_to_main extra; back press and the back view then start MainActivity in a
     * new task before finishing.
     */
    private boolean backToMain = false;
    List<BillingItem> skuDetails = new ArrayList<>();
    private RelativeLayout discountLayout;
    private LinearLayout subContentLayout;
    private ImageView discountButton;
    private View contentLayout;
    private TextView discountYearPriceText;
    private TextView currentYearPriceText;
    private ImageView subscribeCloseView;
    private View prefillBackgroundView;
    private RelativeLayout restoreTipLayout;

    static {
        subscribeSkus = new ArrayList<>();
        subscribeSkus.add("1_month_subscribe");
        subscribeSkus.add("1_year_subscribe");
        subscribeSkus.add("year_vip_subscribe");
    }

    /**
     * Y of the previous touch event, used to turn each move into a scroll delta.
     */
    float lastTouchY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event still reaches the normal dispatch at the end; this only adds manual vertical
        // scrolling of mainContainer.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastTouchY 500 and a current Y of 470 give
                // offset 30, which scrolls the content up by 30.
                float offset = lastTouchY - ev.getY();
                float translation = mainContainer.getScrollY() + offset;
                // The scroll is applied only if the new scrollY stays within 0 to bottomY minus
                // the screen height. With a screen of 1920 and bottomY 2200 the limit is 280.
                // While bottomY is still 0, every move is dropped. lastTouchY is updated either
                // way, so a rejected move does not add to the next one.
                if (translation < 0) {
                } else if (translation + ScreenUtils.getScreenHeight() > bottomY) {

                } else {
                    mainContainer.scrollBy(0, (int) offset);
                }
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new gesture only resets the reference point; nothing scrolls on touch down.
                lastTouchY = ev.getY();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is consumed when there is no billing helper or when the helper handles it;
        // only results the helper declines go to the default handling.
        if (billingHelper == null || billingHelper.handleActivityResult(requestCode, resultCode, data)) {

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //需要根据当前优惠弹窗是否展示
        if (discountLayout.getVisibility() == View.VISIBLE) {
            // While the offer panel is showing, back plays the shrink animation instead of leaving
            // the screen.
            animateContent(false);
        } else {
            if (backToMain) {
                // MainActivity is started before finishing so the user lands there instead of
                // returning to the previous screen.
                Intent mainIntent = new Intent(SubscribeActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                SubscribeActivity.this.finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The plan cards only change the selection and log the choice. Confirm and restore check
        // connectivity first and show a network error toast when offline.
        switch (v.getId()) {
            case R.id.price_view_of_forever_layout:
                selectPlan("forever_vip");
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "subscribe_month_year_click", "option", "purchaseVIP");
                break;
            case R.id.price_view_of_year_layout:
                selectPlan("1_year_subscribe");
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "subscribe_month_year_click", "option", "year");
                break;
            case R.id.subscribe_back_view:
                if (backToMain) {
                    Intent mainIntent = new Intent(SubscribeActivity.this, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                }
                // The back view always finishes; MainActivity is started first only when
                // backToMain is set.
                SubscribeActivity.this.finish();
                if (fromStoryEdit) {
                    // The transition override must follow finish() to apply to this exit.
                    overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
                }
                break;
            case R.id.tv_subscribe_confirm:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    startPurchase(selectedSku);
                } else {
                    ToastUtil.showCenteredResToast(this, R.string.network_error);
                }
                break;
            case R.id.subscribe_recovery_view:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    restorePurchases();
                    restoreRequested = true;
                } else {
                    ToastUtil.showCenteredResToast(this, R.string.network_error);
                }
                break;
            case R.id.subscribe_close:
                closeSubscribe();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // configured before the content is attached.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        backToMain = getIntent().getBooleanExtra("key_back_to_main", false);
        setContentView(R.layout.subscribe_layout);
        prefillBackgroundView = findViewById(R.id.view_prefillbackground);
        mainContainer = findViewById(R.id.rl_maincontainer);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Carousel sizes converted to pixels: a 15dp gap for the decoration, and a 100dp image
        // width plus 7dp and 8dp spacing for the adapter.
        int height = DimenUtil.dp2px(this, 8);
        int w = DimenUtil.dp2px(this, 7);
        int deltaW = DimenUtil.dp2px(this, 15);
        int imgWidth = DimenUtil.dp2px(this, 100);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(this, deltaW));

        // The five title strings line up in order with the five drawables passed to the adapter
        // below.
        final int[] textResId = new int[]{R.string.iap_banner_effect_title, R.string.iap_banner_music_title,
                R.string.iap_banner_filter_title, R.string.iap_banner_templates_title, R.string.iap_banner_fonts_title};
        // Looping is enabled here, but scrolling starts only in onResume and stops in onPause.
        looperLayoutManager = new LooperLayoutManager(recyclerView);
        looperLayoutManager.setLoopEnabled(true);
        recyclerView.requestDisallowInterceptTouchEvent(true);
        DiscountTextAdapter adapter = new DiscountTextAdapter(this, imgWidth, w, height, textResId,
                new int[]{R.drawable.subscribe_type_ani, R.drawable.subscribe_type_music,
                        R.drawable.subscribe_type_filter, R.drawable.subscribe_type_template,
                        R.drawable.subscribe_type_text});
        recyclerView.setAdapter(adapter);
        yearPriceText = (TextView) findViewById(R.id.tv_subscribe_year);
        foreverPriceText = (TextView) findViewById(R.id.tv_subscribe_forever);
        foreverOrgPriceText = (TextView) findViewById(R.id.tv_subscribe_forever_org);
        // Strikes through the lifetime original price so it reads as a crossed-out old price.
        foreverOrgPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        confirmText = (TextView) findViewById(R.id.tv_subscribe_confirm);
        confirmText.setOnClickListener(this);
        backView = findViewById(R.id.subscribe_back_view);
        backView.setOnClickListener(this);
        foreverPriceLayout = findViewById(R.id.price_view_of_forever_layout);
        foreverPriceLayout.setOnClickListener(this);
        yearPriceLayout = findViewById(R.id.price_view_of_year_layout);
        yearPriceLayout.setOnClickListener(this);
        // Must run after both price layouts and confirmText are found, because selectPlan touches
        // all three; it makes the yearly plan the default.
        selectPlan("1_year_subscribe");
        recoveryText = (TextView) findViewById(R.id.subscribe_recovery_view);
        recoveryText.getPaint().setFakeBoldText(true);
        recoveryText.setOnClickListener(this);
        firstSaveLayout = (RelativeLayout) findViewById(R.id.subscribe_first_save_layout);
        if (getIntent().getBooleanExtra("free_collage_first_start_subscribe_flag", false)) {
            firstSaveLayout.setVisibility(View.VISIBLE);
        }
        fromStoryEdit = getIntent().getBooleanExtra("from_storyedit_start_subscribe_flag", false);
        purchaseManager = PurchaseManager.getInstance();
        goToMain = getIntent().getBooleanExtra("goto_mainactivity", false);
        bottomTextView = findViewById(R.id.tv_bottom);
        bottomSpaceView = findViewById(R.id.bottom_view_space);
        restoreTipLayout = findViewById(R.id.sub_restore_tip_rl);
        // In goToMain mode the close button replaces the top bar; subscribeCloseView is looked up
        // only on this path and stays null otherwise.
        if (goToMain) {
            findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
            restoreTipLayout.setVisibility(View.GONE);
            subscribeCloseView = (ImageView) findViewById(R.id.subscribe_close);
            subscribeCloseView.setVisibility(View.VISIBLE);
            subscribeCloseView.setOnClickListener(this);
        } else {
            //底部标题
            if(ScreenUtils.getScreenHeight() < 1080){
                // On screens under 1080 px tall, the bottom spacer shrinks to the dp_15 dimension.
                ViewGroup.LayoutParams layoutParams = bottomSpaceView.getLayoutParams();
                layoutParams.height = (int)getResources().getDimension(R.dimen.dp_15);
                bottomSpaceView.setLayoutParams(layoutParams);
            }

        }
        // Billing is set up before the discount dialog; the dialog itself never reads the helper.
        initBilling();
        // initDiscountDialog may call animateContent at once, which needs restoreTipLayout found
        // above and subContentLayout found inside it.
        initDiscountDialog();
        // contentLayout is read only in onWindowFocusChanged, so looking it up last is enough.
        contentLayout = findViewById(R.id.layout_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            // The helper is released here, and billingReady is cleared so a late
            // launchPurchaseFlow shows an error instead of using it.
            billingHelper.dispose();
        }
        billingReady = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (looperLayoutManager != null) {
            // Stops the carousel while the screen is hidden; onResume restarts it.
            looperLayoutManager.stopLooping();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (looperLayoutManager != null) {
            looperLayoutManager.startLooping();
        }
        AnalyticsHelper.logEvent(getApplicationContext(), "subscribe_onresume");
    }

    /**
     * Screen Y of the bottom edge of the bottom text, measured once. Zero means it is not measured
     * yet, which blocks all manual scrolling.
     */
    int bottomY;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // If the measurement itself comes out as 0, it is taken again on the next focus change.
        if (bottomY == 0) {
            int[] location = new int[2];
            bottomSpaceView.getLocationOnScreen(location);
            // Example: spacer top at 1800 and text 120 high give bottomY 1920. On a 1920 px screen
            // the text translation is 0; on a 1800 px screen it moves 120 down, below the visible
            // area until scrolled.
            bottomY = location[1] + bottomTextView.getHeight();
            bottomTextView.setTranslationY(bottomY - ScreenUtils.getScreenHeight());
            contentLayout.getLocationOnScreen(location);
            int contentTop = (int) ((location[1] - (goToMain ? 0 : DimenUtil.dp2px(this, 55))) * 1.5625f);
            if (contentTop <= ScreenUtils.getDeviceHeight()) {
                float scale = contentTop / ScreenUtils.getDeviceHeight();
            }
        }
    }

    private void restorePurchases() {
        if (billingHelper != null) {
            billingHelper.restorePurchases();
        }
    }


    final void loadDataInBackground() {
        // Hands a SubscribeInventoryLoader for this activity to DensityUtil.runInBackground.
        DensityUtil.runInBackground(new SubscribeInventoryLoader(this));
    }

    /**
     * Disables the screen's controls while the offer panel is open and re-enables them when it
     * closes. Each view is null-checked because subscribeCloseView exists only in goToMain mode.
     */
    void setButtonsEnabled(boolean enabled) {
        if (backView != null) {
            backView.setEnabled(enabled);
        }
        if (recoveryText != null) {
            recoveryText.setEnabled(enabled);
        }
        if (yearPriceLayout != null) {
            yearPriceLayout.setEnabled(enabled);
        }
        if (foreverPriceLayout != null) {
            foreverPriceLayout.setEnabled(enabled);
        }
        if (confirmText != null) {
            confirmText.setEnabled(enabled);
        }
        if (subscribeCloseView != null) {
            subscribeCloseView.setEnabled(enabled);
        }
    }

    private void selectPlan(final String sku) {
        // Only the two plan SKUs change the card selection and button label; any other SKU is
        // still stored in selectedSku with the UI unchanged.
        if ("1_year_subscribe".equals(sku)) {
            foreverPriceLayout.setSelected(false);
            yearPriceLayout.setSelected(true);
            confirmText.setText(R.string.subscribe_3days_free_trial);
        }
        if ("forever_vip".equals(sku)) {
            foreverPriceLayout.setSelected(true);
            yearPriceLayout.setSelected(false);
            confirmText.setText(R.string.subscribe_confirm_continue);
        }
        selectedSku = sku;
    }

    /**
     * Shared by the offer's close and try buttons.
     */
    private View.OnClickListener discountClickListener = new DiscountClickListener(this);

    /**
     * Scales subContentLayout between full size in place and zero size at an offset of (tranX,
     * tranY), over 500 ms. Entering grows it from the offset, and leaving shrinks it back there.
     * SlideAnimatorListener is told the direction for its end handling.
     */
    public void animateContent(boolean enter) {
        int defaultRestoreHeight = DensityUtil.dp2px(this, 80);
        // The collapse point depends on whether the restore tip is shown: 160dp when it is
        // visible, 80dp when it is not.
        int restoreLayoutHeight = restoreTipLayout.getVisibility() == View.VISIBLE ? DensityUtil.dp2px(this, 160) : defaultRestoreHeight;
        // Example on a 1080 px wide screen at 3x density: 540 - 120 - 30 gives tranX 390.
        int tranX = DensityUtil.getScreenWidth(this) / 2 - DimenUtil.dp2px(this, 40) - DimenUtil.dp2px(this, 10);
        // Example on a 1920 px tall screen at 3x density with the tip hidden (240 px): 960 - 60 -
        // 1680 - 60 gives tranY -840, a point above the panel's center. With the tip shown (480
        // px) it is -600.
        int tranY = DensityUtil.getScreenHeight(this) / 2 - DimenUtil.dp2px(this, 20) - (DensityUtil.getScreenHeight(this) - restoreLayoutHeight) - DimenUtil.dp2px(this, 20);
        float scaleXStart = enter ? 0 : 1;
        float scaleXEnd = enter ? 1 : 0;
        float scaleYStart = scaleXStart;
        float scaleYEnd = scaleXEnd;
        int ax;
        int bx;
        int ay;
        int by;
        if (enter) {
            ax = tranX;
            bx = 0;
            ay = tranY;
            by = 0;
        } else {
            ax = 0;
            bx = tranX;
            ay = 0;
            by = tranY;
        }
        PropertyValuesHolder valuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", scaleXStart, scaleXEnd);
        PropertyValuesHolder valuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", scaleYStart, scaleYEnd);
        PropertyValuesHolder valuesHolderTranX = PropertyValuesHolder.ofFloat("translationX", ax, bx);
        PropertyValuesHolder valuesHolderTranY = PropertyValuesHolder.ofFloat("translationY", ay, by);
        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(subContentLayout, valuesHolderScaleX, valuesHolderScaleY,
                valuesHolderTranX, valuesHolderTranY);
        slideAnimator.setDuration(500);
        // slideAnimator is public and replaced on each call, so it always refers to the latest
        // animation.
        slideAnimator.addListener(new SlideAnimatorListener(this, enter));
        slideAnimator.start();
    }


    /**
     * Hides the offer panel and its button, then bumps the stored entry counter. For non-VIP users
     * it shows the offer when a full day has passed since the stored time, or on the fourth entry
     * exactly. The counter starts at 1 and is stored plus one, so the fourth visit reads 4.
     */
    private void initDiscountDialog() {
        discountLayout = (RelativeLayout) findViewById(R.id.subscribe_discount_layout);
        // A click listener makes the panel clickable, so taps on it are handled here and do not
        // reach the views beneath.
        discountLayout.setOnClickListener(new EmptyClickListener(this));
        discountLayout.setVisibility(View.GONE);
        subContentLayout = (LinearLayout) findViewById(R.id.sub_contxt_rl);
        discountButton = (ImageView) findViewById(R.id.sub_discount_btn);
        discountButton.setVisibility(View.GONE);
        discountButton.setOnClickListener(new SubscribeClickListener(this));
        setButtonsEnabled(true);
        StoryPreferences storyPreferences = StoryPreferences.getInstance();
        int count = storyPreferences.getIntPref("sp_key_sub_discount_entercount", 1);
        storyPreferences.putIntPref("sp_key_sub_discount_entercount", count + 1);
        if (!storyPreferences.isVipAds()) {
            boolean showDialog = false;
            long spTime = storyPreferences.getLongPref("sp_key_sub_discount_dialog_show_time", 0L);
            long currentTime = System.currentTimeMillis();
            // The first time, only the timestamp is stored; the time rule can then fire no sooner
            // than 24 hours later.
            if (spTime == 0) {
                //记录时间
                storyPreferences.putLongPref("sp_key_sub_discount_dialog_show_time", currentTime);
            } else if (currentTime - spTime >= (24 * 3600 * 1000L)) {
                showDialog = true;
            }
            if (count == 4) {

                showDialog = true;
            }
            if (!showDialog) {
                return;
            }
            // These price views are looked up only when the offer shows. Otherwise they stay null,
            // and showProductDetails skips them.
            discountYearPriceText = findViewById(R.id.sub_discount_year_price);
            currentYearPriceText = findViewById(R.id.sub_current_year_price);
            currentYearPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            findViewById(R.id.sub_discount_close).setOnClickListener(discountClickListener);
            findViewById(R.id.sub_discount_try_btn).setOnClickListener(discountClickListener);
            // The panel is made visible before the grow animation starts on its content.
            toggleDiscount(true);
            animateContent(true);
            AnalyticsHelper.logEvent(getApplicationContext(), "subscribe_offer_show");
            //记录时间
            StoryPreferences.getInstance().putLongPref("sp_key_sub_discount_dialog_show_time", currentTime);
        }
    }


    /**
     * Skips the launch when the inventory already has a purchased entry for the SKU. With no
     * inventory yet, it launches without that check.
     */
    void startPurchase(String sku) {
        Purchase purchase = null;
        if (inventory != null) {
            purchase = inventory.getPurchase(sku);
            if (purchase != null && purchase.hasPurchased()) {
                Log.e("SubscribeTag", "purchase.hasPurchased ---> " + sku);
                return;
            }
        }
        launchPurchaseFlow(sku, purchase);
    }

    private void initBilling() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Reads a key string from the app assets for BillingHelper. Offline, billingHelper
            // stays null, so restore, activity results and purchases all skip billing.
            String rasKey = FileUtil.readAssetText(this);
            billingHelper = new BillingHelper(getApplicationContext(), rasKey, new SubscribeBillingListener(this));
        }
    }

    final void closeSubscribe() {
        // In goToMain mode, closing leads to MainActivity instead of back to the caller.
        if (goToMain) {
            Intent mainIntent = new Intent(SubscribeActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
        finish();
    }

    public void launchPurchaseFlow(String sku, Purchase purchase) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Online but before billing is ready, the user gets a network error toast. Offline,
            // nothing happens here, because onClick has already shown that toast.
            if (!billingReady) {
                MessageToast.show(this, R.string.network_error);
                return;
            }

            if (billingHelper != null) {
                Log.e("SubscribeTag", "launchSubscriptionPurchaseFlow ......" + sku);
                // 10002 is the request code handed to the helper along with this activity.
                billingHelper.launchSubscriptionPurchaseFlow(this, sku, 10002);
            }
        }

    }

    void handlePurchase(Purchase purchase) {
        // Accepts five SKUs: the three subscriptions, forever_vip and 1000d; anything else is only
        // logged.
        if (purchase.getSku().equals("1000d")
                || purchase.getSku().equals("1_month_subscribe")
                || purchase.getSku().equals("1_year_subscribe")
                || purchase.getSku().equals("year_vip_subscribe")
                || purchase.getSku().equals("forever_vip")) {
            //记录购买信息
            PurchaseManager.getInstance().recordPurchase(this, purchase);
            // The VIP flag also makes later initDiscountDialog calls skip the offer.
            StoryPreferences.getInstance().setVipAds(true);
            StoryPreferences.getInstance().savePurchase(purchase);
            // In goToMain mode a purchase leads to MainActivity. Otherwise the offer panel is
            // closed and the screen finishes, unless it is already finishing.
            if (goToMain) {
                closeSubscribe();
            } else if (!isFinishing()) {
                toggleDiscount(false);
                finish();
            }
        } else {
            Log.e("SubscribeTag", "purchase exception ----> " + purchase.getSku());
        }
    }

    /**
     * Returns true only when the visibility actually changes: opening requires GONE and closing
     * requires VISIBLE. Closing hides the panel but leaves discountButton visible.
     */
    boolean toggleDiscount(boolean open) {
        if (discountLayout != null) {
            if (!open) {
                if (discountLayout.getVisibility() == View.VISIBLE) {
                    discountLayout.setVisibility(View.GONE);
                    setButtonsEnabled(true);
                    return true;
                }
            } else {
                if (discountLayout.getVisibility() == View.GONE) {         //打开
                    discountLayout.setVisibility(View.VISIBLE);
                    discountButton.setVisibility(View.VISIBLE);
                    setButtonsEnabled(false);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 显示商品信息
     */
    void showProductDetails(List<BillingItem> skuDetails) {
        Log.e("SubscribeTag", "showProductDetail -> " + skuDetails.toString());
        String priceText = "";
        String currency = "";
        for (BillingItem product : skuDetails) {
            // Converts micros to currency units: 4990000 becomes 4.99.
            float price = product.getPriceAmountMicros() / 1000000f;
            // The symbol is taken per product, so each card uses its own product's currency.
            currency = getCurrencySymbol(product.getPriceCurrencyCode());
            if ("forever_vip".equals(product.getSku())) {
                if (price > 0) {
                    priceText = String.format(getResources().getString(R.string.subscribe_forever_desc_format), currency, price);
                    foreverPriceText.setText(priceText);
                    // The struck-through original price is 2.5 times the real one: 10.00 shows
                    // 25.00.
                    foreverOrgPriceText.setText(String.format(getResources().getString(R.string.subscribe_forever_desc_format_org_default) + "%s%.2f", currency, price * 2.5));
                } else {
                    // A zero or missing price falls back to the default text resource.
                    foreverPriceText.setText(R.string.subscribe_forever_desc_format_default);
                }
            } else if ("1_year_subscribe".equals(product.getSku())) {
                if (price > 0) {
                    // The yearly card passes the monthly equivalent: 23.99 becomes about 1.999,
                    // formatted by the resource string.
                    priceText = String.format(getResources().getString(R.string.subscribe_year_desc_format), currency, price / 12);
                    yearPriceText.setText(priceText);
                } else {
                    yearPriceText.setText(R.string.subscribe_year_desc_format_default);
                }
                if (currentYearPriceText != null) {
                    // Set only when the offer panel was shown, because the view is looked up only
                    // then.
                    currentYearPriceText.setText(String.format("%s%.2f/year", currency, price));
                }
            } else if ("year_vip_subscribe".equals(product.getSku())) {
                if (discountYearPriceText != null) {
                    discountYearPriceText.setText(String.format("%s%.2f/year", currency, price));
                }
            }
        }
    }

    private String getCurrencySymbol(String currencyCode) {
        // Currency.getInstance throws for a null code or one that is not an ISO 4217 code.
        // getSymbol follows the default locale, so USD can come out as $ or US$.
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol();
    }

}
