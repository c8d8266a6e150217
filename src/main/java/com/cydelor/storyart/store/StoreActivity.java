/*
 * A store screen that lists resource categories in a vertical RecyclerView and starts in-app
 * purchases or restores through a BillingHelper. Resource data arrives through a LiveEventBus
 * observer, and category lists are applied on the UI thread. Billing is set up only when the
 * network is available. Restore, purchase and activity-result handling all skip work when no
 * billing client exists. A purchase with one of five subscription SKUs is recorded, saved and sets
 * the VIP flag, after which the adapter is refreshed with the current items.
 */
package com.cydelor.storyart.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.BillingItem;
import com.cydelor.billing.util.Purchase;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.MessageToast;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.ResourceData;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.storyart.resource.RequestResourceHelper;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends ComponentActivity
        implements View.OnClickListener, StoreAdapter.OnResourceClickListener {
    /**
     * Becomes true once a restore has been started from the recovery button.
     */
    boolean restoreRequested = false;

    /**
     * Purchases are refused with a toast while this is false. onDestroy resets it.
     */
    boolean billingReady;
    BillingHelper billingClient;
    List<BillingItem> skuDetails = new ArrayList<>();
    List<Purchase> purchases;
    List<CateBean> items;

    StoreAdapter adapter;
    public static ArrayList<String> productIds = new ArrayList<>();

    @SuppressLint("WrongConstant")
    private void initView() {
        // The same helper that starts loading store resources is handed to the adapter below.
        RequestResourceHelper resHelper = new RequestResourceHelper(getApplicationContext());
        resHelper.loadStoreResource();
        TextView titleTV = findViewById(R.id.store_title_view);
        titleTV.getPaint().setFakeBoldText(true);
        TextView recoveryTV = findViewById(R.id.store_recovery_view);
        recoveryTV.getPaint().setFakeBoldText(true);
        findViewById(R.id.store_back_view).setOnClickListener(this);
        findViewById(R.id.store_recovery_view).setOnClickListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.store_resource_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new StoreAdapter(getApplicationContext(), resHelper);
        adapter.setOnResourceClickListener(this);
        mRecyclerView.addItemDecoration(adapter.createItemDecoration());
        mRecyclerView.setAdapter(adapter);
    }

    private void observeResourceData() {
        // Observing with this activity as lifecycle owner ties delivery to the activity's
        // lifecycle. The observer is given the activity so it can call back into it.
        LiveEventBus.get("STORE_RESOURCE_INFO_ATTACHED_KEY", ResourceData.class)
                .observe(this, new ResourceDataObserver(this));
    }

    final void requestStoreResources() {
        DensityUtil.execute(new QueryDetailsRunnable(this));
    }


    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at each result. super only runs when a billing
        // client exists and reports that it did not handle the result.
        if (billingClient != null && !billingClient.handleActivityResult(requestCode, resultCode,
                data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_back_view:
                finish();
                break;

            case R.id.store_recovery_view:
                // Restore needs the network, and restoreRequested is set only after the inventory
                // query has been issued.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    restorePurchases();
                    AnalyticsHelper.logEvent(getApplicationContext(), "store_recovery_click");
                    restoreRequested = true;
                } else {
                    ToastUtil.showCenteredResToast(this, R.string.network_error);
                }

                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        observeResourceData();
        // The fullscreen flag and the observer are set up before super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_layout);
        initView();
        // Billing starts after initView, so the adapter already exists when purchase results
        // arrive.
        initBilling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.dispose();
        }
        // Cleared after disposal so the flag does not remain true for a released client.
        billingReady = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is redrawn each time the screen returns to the foreground.
        refreshAdapter();
        AnalyticsHelper.logEvent(getApplicationContext(), "store_onresume");
    }

    private void restorePurchases() {
        if (null != billingClient) {
            // With no billing client, for example when offline at creation, restore does nothing.
            billingClient.queryInventory();
        }
    }

    final void initBilling() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The public key comes from an asset file and is passed to BillingHelper together with
            // the inventory listener.
            String mPublicKey = FileUtil.readAssetText(this);
            this.billingClient =
                    new BillingHelper(this.getApplicationContext(), mPublicKey, new InventoryListener(this));
        }
    }

    public void showCategories(List<CateBean> cates) {
        // Posting to the UI thread lets callers on other threads hand over categories safely.
        this.runOnUiThread(new UpdateListRunnable(this, cates));
    }

    void handlePurchase(Purchase p) {
        // Only these five SKUs grant VIP. For example, "1_year_subscribe" is recorded, saved and
        // enables the VIP flag, while any other SKU is only logged.
        if ("1_month_subscribe".equals(p.getSku()) || "1_year_subscribe".equals(p.getSku()) ||
                "year_vip_subscribe".equals(p.getSku()) || "1000d".equals(p.getSku()) ||
                "forever_vip".equals(p.getSku())) {
            PurchaseManager.getInstance().recordPurchase(this, p);
            StoryPreferences.getInstance().setVipAds(true);
            StoryPreferences.getInstance().savePurchase(p);
        } else {
            Log.e("StoreActivity", "onSubSuccess ---> " + p.getSku());
        }
        // The adapter is refreshed for every purchase, not only for the VIP SKUs.
        if (adapter != null) {
            adapter.updateData(items);
        }
    }

    @Override
    public void onResourceClick(String sku) {
        // When offline the click is ignored without any message. When billing is not ready, the
        // network error toast is shown instead.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!billingReady) {
                MessageToast.show(this, R.string.network_error);
                return;
            }
            if (billingClient != null) {
                Log.e("StoreActivity", "launchSubscriptionPurchaseFlow ......" + sku);
                // Request code 10002 identifies the purchase flow, whose result comes back through
                // onActivityResult to handleActivityResult.
                billingClient.launchPurchaseFlow(this, sku, 10002);
            }
        }

    }
}
