/*
 * Settings screen: a vertical menu list built by SettingAdapter, a back button, a
 * restore-purchases button and a version label. Menu taps come back through onItemSelected, which
 * logs analytics and opens the matching screen, dialog or chooser; the two direct buttons go
 * through onClick. Billing is set up at the end of onCreate only when the network is up, so
 * billingHelper may stay null and every use of it checks first. The watermark item and onResume
 * share watermarkPending: a non-VIP tap opens the subscribe screen, and returning here settles the
 * switch. handlePurchase turns a purchase into VIP state and redraws the list.
 */
package com.cydelor.storyart.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.Purchase;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.setting.feedback.FeedbackActivity;
import com.cydelor.storyart.store.PurchaseManager;
import com.cydelor.storyart.store.StoreActivity;
import com.cydelor.storyart.store.SubscribeActivity;

import instagram.story.collage.maker.R;

import java.util.List;

/**
 * Acts as its own click listener and as the adapter's item listener, so both kinds of input land
 * in this class.
 */
public class SettingActivity extends Activity implements View.OnClickListener, SettingAdapter.ItemSelectListener {

    private RecyclerView menuRecyclerView = null;
    private TextView subscribeRecoveryView;
    private BillingHelper billingHelper;
    private SettingAdapter adapter;

    private StoryPreferences userConfig = StoryPreferences.getInstance();

    /**
     * Package-private, so other classes in this package can read and set them; within this class
     * only onDestroy writes billingReady and only onClick writes restoreRequested.
     */
    List<Purchase> purchases;
    boolean billingReady;
    boolean restoreRequested = false;
    /**
     * Set when a non-VIP user taps the watermark item and is sent to the subscribe screen;
     * onResume reads it and clears it.
     */
    private boolean watermarkPending = false;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // fullscreen from its first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        View backButton = findViewById(R.id.setting_back_view);
        backButton.setOnClickListener(this);

        menuRecyclerView = (RecyclerView) findViewById(R.id.setting_menu_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecyclerView.setLayoutManager(layoutManager);


        // The version text goes to one of two places: the fixed label below the list, or, when
        // that label is not made visible, into the adapter.
        String versionShow = getResources().getString(R.string.setting_app_version) + getAppVersion();
        TextView mAppVersionTv = findViewById(R.id.set_app_version);
        mAppVersionTv.setText(versionShow);

        // The banner keeps a 328:153 ratio to the width left after 16dp margins on both sides; on
        // a 1080px-wide screen where 16dp is 48px, the width is 984px and the height is 984 * 153
        // / 328 = 459px.
        int screenWidth = DensityUtil.getScreenWidth(SettingActivity.this)
                - DensityUtil.dpToPx(SettingActivity.this, 16) * 2;
        int screenHeight = screenWidth * 153 / 328;
        // Per-row height used in the fit check: 40dp plus two 7.5dp parts, 55dp in all.
        int item = com.cydelor.common.utils.DensityUtil.dpToPx(SettingActivity.this, 40)
                + com.cydelor.common.utils.DensityUtil.dpToPx(SettingActivity.this, 7.5f) * 2;
        // The fit check assumes seven rows; this count is fixed here, not read from the adapter.
        int itemNumber = 7;
        // Space left below the title bar after the margins, the banner and the menu items
        int extHeight = (com.cydelor.common.utils.DensityUtil.getScreenWidth(SettingActivity.this)
                - com.cydelor.common.utils.DensityUtil.dpToPx(SettingActivity.this, 55))
                - DensityUtil.dpToPx(SettingActivity.this, 10) * 3
                - screenHeight - itemNumber * item
                - DensityUtil.dpToPx(SettingActivity.this, 10) * 3 / 2;
        // When at least one more row fits, the separate label is shown and versionShow is cleared,
        // so the adapter gets no version text and the version appears only once.
        if (extHeight > item) {
            mAppVersionTv.setVisibility(View.VISIBLE);
            versionShow = "";
        }

        // The adapter gets the application context, this activity as item listener, the list view
        // and the version text chosen above.
        adapter = new SettingAdapter(getApplicationContext(), this, menuRecyclerView, versionShow);
        menuRecyclerView.setAdapter(adapter);

        subscribeRecoveryView = findViewById(R.id.setting_subscribe_recovery_view);
        // Bold is faked through the text paint rather than by changing the typeface.
        TextPaint tp = subscribeRecoveryView.getPaint();
        tp.setFakeBoldText(true);
        subscribeRecoveryView.setOnClickListener(this);

        TextView titleView = findViewById(R.id.setting_title_view);
        tp = titleView.getPaint();
        tp.setFakeBoldText(true);

        // Billing starts last, after the adapter exists, which handlePurchase redraws.
        initBilling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingHelper is null when the network was down in onCreate.
        if (billingHelper != null) {
            billingHelper.dispose();
        }

        billingReady = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets first claim on the result; super runs only when a helper exists
        // and reports that it did not handle the result.
        if (null != billingHelper && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemSelected(SettingAdapter.SettingItem settingItem) {
        // Dispatches on the viewId of the tapped menu item.
        switch (settingItem.viewId) {
            case R.id.id_setting_feedback:
                AnalyticsHelper.logEvent(getApplicationContext(), "setting_feedback_click");
                // Without a connection the feedback screen is not opened; a network-unavailable
                // toast is shown instead.
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    MessageToast.showMessage(SettingActivity.this, 0, R.string.sns_msg_network_unavailable);
                }
                break;
            case R.id.id_setting_follow_us:
                openFaqPage();
                break;
            case R.id.id_setting_give_stars:
                AnalyticsHelper.logEvent(getApplicationContext(), "setting_giveStars_click");
                // The rating dialog opens only when connected; offline the tap logs the analytics
                // event and nothing else.
                if (NetworkUtil.isNetworkConnected(SettingActivity.this)) {
                    LikeAppDialog.show(SettingActivity.this, false);
                }
                break;
            case R.id.id_setting_qa:
                // intent is declared in this case and reused by the later cases, because all cases
                // of a switch share one scope.
                Intent intent = new Intent(getApplicationContext(), QAWebActivity.class);
                intent.putExtra("text", getResources().getString(R.string.setting_qa));
                // Page paths are appended to webHost(), so setting the web_host property moves
                // this page and the FAQ page to another server.
                intent.putExtra("http", webHost() + "/instastory/questions/index.html");
                startActivity(intent);
                break;
            case R.id.id_setting_share:
                AnalyticsHelper.logEvent(getApplicationContext(), "setting_share_click");
                // The share count rises as soon as the chooser is launched, whether or not the
                // user finishes sharing.
                shareApp();
                userConfig.increaseShareCount(getApplicationContext());
                break;
            case R.id.id_setting_store:
                AnalyticsHelper.logEvent(getApplicationContext(), "setting_store_click");
                intent = new Intent(SettingActivity.this, StoreActivity.class);
                startActivity(intent);
                break;
            case R.id.id_setting_subscribe:
                intent = new Intent(this, SubscribeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.id_setting_follow_fb_us:
                openFacebookPage();
                break;
            case R.id.id_setting_watermark:
                // VIP users toggle the watermark switch in place and the list is redrawn; pending
                // is cleared so that onResume does not override the new value.
                if (StoryPreferences.getInstance().isVipAds()) {
                    watermarkPending = false;
                    boolean status = !StoryPreferences.getInstance().isWatermarkSwitchOn();
                    StoryPreferences.getInstance().setWatermarkSwitch(status);
                    adapter.notifyDataSetChanged();
                } else {
                    // Non-VIP users go to the subscribe screen; the pending flag lets onResume
                    // turn the watermark off if they come back as VIP.
                    watermarkPending = true;
                    intent = new Intent(this, SubscribeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a non-VIP user taps watermark, subscribes and returns; isVipAds is now true, so
        // the switch goes off. Returning without subscribing only clears the flag.
        if (watermarkPending) {
            if (userConfig.isVipAds()) {
                userConfig.setWatermarkSwitch(false);
            }
            watermarkPending = false;
        }
        // The list is redrawn on every resume so that VIP or watermark changes made on other
        // screens show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        AnalyticsHelper.logEvent(getApplicationContext(), "setting_onresume");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_subscribe_recovery_view:
                // restoreRequested is set even when billingHelper is null and restorePurchases
                // therefore does nothing.
                if (NetworkUtil.isNetworkConnected(this)) {
                    restorePurchases();
                    AnalyticsHelper.logEvent(getApplicationContext(), "store_recovery_click");
                    restoreRequested = true;
                } else {
                    // Offline, no restore is attempted and restoreRequested stays unchanged.
                    ToastUtil.showCenteredResToast(this, R.string.network_error);
                }
                break;
            case R.id.setting_back_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads versionName of this package from the package manager; returns null if the package
     * cannot be found.
     */
    private String getAppVersion() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends plain text, the localized share message, a newline, then the store listing link with a
     * referrer parameter, through a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareString = getString(R.string.setting_share_app_text) + "\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString +
                "https://play.google.com/store/apps/details?id=instagram.story.collage.maker&referrer=utm_source%3Dsetting_share");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_send_to)));
    }

    /**
     * Tries the app page scheme first; if starting it throws, for example because no app handles
     * that scheme, it falls back to the web address of the same page, and a second failure is only
     * printed.
     */
    private void openFacebookPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
            startActivity(intent);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/StoryApp-100000000000000/"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the FAQ page under webHost() through ACTION_VIEW in an outside app; if nothing can
     * handle it, the exception is printed and this screen stays as it was.
     */
    private void openFaqPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = webHost() + "/aboutus/src/fqa/fqa_en.html";
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Web page server root: the "web_host" system property when set (e.g. a local server). */
    static String webHost() {
        return System.getProperty("web_host", "http://res.storyapp.example");
    }

    /**
     * Does nothing when billing was never set up.
     */
    private void restorePurchases() {
        if (null != billingHelper) {
            billingHelper.queryInventory();
        }
    }

    /**
     * Any of the five listed SKUs makes the user VIP: the purchase is recorded with
     * PurchaseManager, the VIP flag is set and the purchase is saved. Any other SKU is only
     * logged. The list is redrawn in both cases.
     */
    void handlePurchase(Purchase purchase) {
        if ("1_month_subscribe".equals(purchase.getSku())
                || "1_year_subscribe".equals(purchase.getSku())
                || "year_vip_subscribe".equals(purchase.getSku())
                || "1000d".equals(purchase.getSku())
                || "forever_vip".equals(purchase.getSku())) {
            PurchaseManager.getInstance().recordPurchase(this, purchase);
            StoryPreferences.getInstance().setVipAds(true);
            StoryPreferences.getInstance().savePurchase(purchase);
        } else {
            Log.e("storydev", "onSubSuccess ---> " + purchase.getSku());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the helper only when connected, with key text read from assets and a
     * SettingBillingListener holding this activity; offline, billingHelper stays null for the life
     * of this activity, since nothing else here calls initBilling.
     */
    private void initBilling() {
        if (NetworkUtil.isNetworkConnected(this)) {
            String key = FileUtil.readAssetText(this);
            billingHelper = new BillingHelper(getApplicationContext(), key, new SettingBillingListener(this));
        }
    }
}
