/*
 * Runs SubscribeActivity and StoreActivity under Robolectric, with billing answering that nothing
 * is bought, and checks prices, purchase flows, restore, VIP state and the discount overlay.
 * IabHelper.setOwnedForTest chooses which SKUs count as owned, and tearDown calls it with no
 * arguments so each test starts with nothing owned. setUp drops the preferences that the
 * process-wide StoryPreferences cached. Screens are read only after waitFor has idled the main
 * looper until billing setup, the inventory or the list has loaded. openStore seeds the store list
 * into preferences so that no network is used.
 */
package com.cydelor.storyart.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.IabHelper;
import com.cydelor.storyart.Finger;
import com.cydelor.storyart.app.TemplateDetailActivity;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.config.StoryPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import instagram.story.collage.maker.R;

/**
 * Billing, VIP and the subscribe and store screens, run through the screens as the app starts
 * them. The billing stand-in answers unpaid; only IabHelper.setOwnedForTest makes a SKU owned.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field f = StoryPreferences.class.getDeclaredField("sharedPrefs");
        f.setAccessible(true);
        f.set(StoryPreferences.getInstance(), null);
    }

    @After
    public void tearDown() {
        // With no SKUs given, ownership set in vipSetByTestUnlocks does not carry into later
        // tests.
        IabHelper.setOwnedForTest();
    }

    /** Runs posted and background work until the condition holds (5 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles 10 ms of looper time for posted callbacks and sleeps 10 ms of real time
        // for work on other threads.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private SubscribeActivity openSubscribe() throws Exception {
        final SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        // Tests read product details or tap purchase only after setup has finished and the
        // inventory has loaded.
        waitFor(() -> a.billingReady && a.inventory != null);
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void subscribeShowsProductStatesAndBuyEndsUnpaid() throws Exception {
        SubscribeActivity a = openSubscribe();
        // No price is known, so both cards show their default texts once the details arrive.
        String year = app.getString(R.string.subscribe_year_desc_format_default);
        // The year card shows its default text only once the details arrive, so the test waits for
        // it instead of reading at once.
        waitFor(() -> year.equals(text(a, R.id.tv_subscribe_year)));
        // Four SKU details arrive, and the year option starts selected.
        assertEquals(4, a.skuDetails.size());
        assertEquals(app.getString(R.string.subscribe_forever_desc_format_default), text(a, R.id.tv_subscribe_forever));
        assertTrue(a.findViewById(R.id.price_view_of_year_layout).isSelected());

        // Opened as Settings opens it (no extras): the close button, which only acts in go-to-main mode, stays hidden.
        assertFalse(a.findViewById(R.id.subscribe_close).isShown());

        Finger.tap(a.findViewById(R.id.tv_subscribe_confirm));
        // A purchase under the unpaid billing logs an error under InAppBilling. VIP stays off and
        // the screen stays open.
        assertTrue(ShadowLog.getLogsForTag("InAppBilling").stream()
                .anyMatch(l -> l.msg.startsWith("Error purchasing")));
        assertFalse(StoryPreferences.getInstance().isVipAds());
        assertFalse(a.isFinishing());
    }

    @Test
    public void restoreReportsNothingOwned() throws Exception {
        SubscribeActivity a = openSubscribe();
        Finger.tap(a.findViewById(R.id.subscribe_recovery_view));
        // restoreRequested falls back to false once the restore query has returned.
        waitFor(() -> !a.restoreRequested);
        assertEquals(app.getString(R.string.store_subscribe_restore_success), ShadowToast.getTextOfLatestToast());
        // The success toast appears even though the inventory holds no purchases and VIP stays
        // off.
        assertTrue(a.inventory.getAllPurchases().isEmpty());
        assertFalse(StoryPreferences.getInstance().isVipAds());
    }

    /** Feeds the store through the resource layer's own cache; the day mark keeps it off the network. */
    private StoreActivity openStore() throws Exception {
        // Today's day of the month, formatted as two digits and parsed to an int; on the 5th, "05"
        // becomes 5.
        String day = new SimpleDateFormat("dd").format(new Date());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("sp_key_story_store_resource", Integer.parseInt(day)).commit();
        // The cached list has two entries: id 71, free with tipType 0, and id 72, paid with
        // tipType 1 and productId pack_72. Each description is itself a JSON string keyed by
        // language.
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putString("sp_key_story_store_resource",
                "{\"d\":{\"list\":["
                        + "{\"id\":71,\"resourceType\":7,\"tipType\":0,\"description\":\"{\\\"en\\\":\\\"Free template\\\"}\"},"
                        + "{\"id\":72,\"resourceType\":3,\"tipType\":1,\"description\":\"{\\\"en\\\":\\\"Paid pack\\\"}\",\"productId\":\"pack_72\"}"
                        + "]}}").commit();
        final StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Three adapter items are the VIP banner plus the two cached entries. The one SKU detail
        // belongs to pack_72, the only product id.
        waitFor(() -> a.adapter.getItemCount() == 3 && a.skuDetails.size() == 1);
        return a;
    }

    /** A view of one list row, scrolled onto the screen. */
    private View row(StoreActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.store_resource_recyclerview);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll and idle make the holder at position exist before its child view is looked
        // up.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void storeListsResourcesAndOpensFreeTemplate() throws Exception {
        StoreActivity a = openStore();
        assertEquals("Store", ((TextView) a.findViewById(R.id.store_title_view)).getText().toString());
        assertEquals("Free template", ((TextView) row(a, 1, R.id.resource_name_view)).getText().toString());
        // Row 0 is the VIP banner offering the subscription.
        assertEquals(View.VISIBLE, row(a, 0, R.id.store_vip_description).getVisibility());
        // The banner's other views stay off the item rows.
        assertFalse(row(a, 1, R.id.store_already_vip_description).isShown());
        assertFalse(row(a, 1, R.id.store_purchase_layout).isShown());

        // Tapping the free row's image opens TemplateDetailActivity and leaves the chosen template
        // first in StoryPreferences.cachedItems.
        Finger.tap(row(a, 1, R.id.resource_image_view));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        List<Object> cached = StoryPreferences.getInstance().cachedItems;
        assertEquals(71, ((CategoryTemplate) cached.get(0)).getResourceId());
    }

    @Test
    public void paidStoreRowStartsThePurchaseOfItsProduct() throws Exception {
        StoreActivity a = openStore();
        // Only the paid entry gives a product id.
        assertEquals(1, StoreActivity.productIds.size());
        Finger.tap(row(a, 2, R.id.resource_image_view));
        // A paid row logs its product id under StoreActivity and starts no activity. With nothing
        // paid, pack_72 is not marked purchased.
        assertTrue(ShadowLog.getLogsForTag("StoreActivity").stream()
                .anyMatch(l -> l.msg.endsWith("......pack_72")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(StoryPreferences.getInstance().isPurchased("pack_72"));
    }

    @Test
    public void vipSetByTestUnlocks() throws Exception {
        // With 1_year_subscribe owned, SubscribeActivity finishes by itself and VIP turns on.
        IabHelper.setOwnedForTest("1_year_subscribe");
        SubscribeActivity sub = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        waitFor(() -> sub.isFinishing());
        waitFor(() -> StoryPreferences.getInstance().isVipAds());

        // The store banner then reads "already VIP" and no longer leads to the subscribe screen.
        StoreActivity store = openStore();
        // Row 0 then shows the already-VIP text and hides the purchase layout, and tapping it
        // starts nothing.
        assertEquals(View.VISIBLE, row(store, 0, R.id.store_already_vip_description).getVisibility());
        assertEquals(View.GONE, row(store, 0, R.id.store_purchase_layout).getVisibility());
        Finger.tap(row(store, 0, R.id.resource_image_view));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Records which flow BillingHelper picks; the helper still answers unpaid. */
    static class FlowRecorder extends IabHelper {
        /**
         * Each launch is recorded as its flow kind and SKU before the normal flow runs.
         */
        final List<String> flows = new ArrayList<>();

        FlowRecorder(Context context) {
            super(context, null);
        }

        @Override
        public void launchPurchaseFlow(Activity a, String sku, int req, OnPurchaseFinishedListener l, String p)
                throws IabAsyncInProgressException {
            flows.add("inapp:" + sku);
            // Calling super keeps the unpaid answer, so the screen behaves just as it would
            // without the recorder.
            super.launchPurchaseFlow(a, sku, req, l, p);
        }

        @Override
        public void launchSubscriptionPurchaseFlow(Activity a, String sku, int req, OnPurchaseFinishedListener l,
                String p) throws IabAsyncInProgressException {
            flows.add("subs:" + sku);
            super.launchSubscriptionPurchaseFlow(a, sku, req, l, p);
        }
    }

    @Test
    public void lifetimeVipGoesThroughInAppFlow() throws Exception {
        SubscribeActivity a = openSubscribe();
        FlowRecorder recorder = new FlowRecorder(a);
        // The recorder replaces BillingHelper's private helper field, so the activity's purchase
        // launches pass through it.
        Field f = BillingHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(a.billingHelper, recorder);

        // The first confirm buys the selected year option through the subscription flow. After the
        // forever card is picked the button reads continue, and the second confirm goes through
        // the in-app flow, giving the two recorded entries in that order.
        Finger.tap(a.findViewById(R.id.tv_subscribe_confirm));
        Finger.tap(a.findViewById(R.id.price_view_of_forever_layout));
        assertEquals(app.getString(R.string.subscribe_confirm_continue), text(a, R.id.tv_subscribe_confirm));
        Finger.tap(a.findViewById(R.id.tv_subscribe_confirm));
        assertEquals(List.of("subs:1_year_subscribe", "inapp:forever_vip"), recorder.flows);
    }

    @Test
    public void discountOverlayOnFourthVisitOrAfterADay() throws Exception {
        // Visits are counted in sp_key_sub_discount_entercount, and the last show time is kept in
        // sp_key_sub_discount_dialog_show_time.
        StoryPreferences prefs = StoryPreferences.getInstance();
        // First visit: only the time is stored.
        assertEquals(View.GONE, openSubscribe().findViewById(R.id.subscribe_discount_layout).getVisibility());
        // The count is set to 4 and confirmed before the next open. That open shows the overlay
        // and raises the count to 5, as the later wait checks.
        prefs.putIntPref("sp_key_sub_discount_entercount", 4);
        waitFor(() -> prefs.getIntPref("sp_key_sub_discount_entercount", 0) == 4);
        SubscribeActivity offered = openSubscribe();
        assertEquals(View.VISIBLE, offered.findViewById(R.id.subscribe_discount_layout).getVisibility());
        // Once the offer card has grown in, its close button takes the overlay away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Finger.tap(offered.findViewById(R.id.sub_discount_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, offered.findViewById(R.id.subscribe_discount_layout).getVisibility());

        // Moving the show time back 25 hours puts it past the 24-hour mark, so the next open shows
        // the overlay again on time alone, with the count at 5.
        prefs.putLongPref("sp_key_sub_discount_dialog_show_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        waitFor(() -> prefs.getIntPref("sp_key_sub_discount_entercount", 0) == 5
                && prefs.getLongPref("sp_key_sub_discount_dialog_show_time", 0) < System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertEquals(View.VISIBLE, openSubscribe().findViewById(R.id.subscribe_discount_layout).getVisibility());
    }
}
