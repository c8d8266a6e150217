/*
 * Hosts the two-tab home screen: a custom view pager with a HomeFragment at index 0 and a
 * MyStoryFragment at index 1, and a title bar whose buttons and tab styling follow the selected
 * page. onCreate registers event-bus observers, handles version-upgrade preferences and starts
 * background work, and builds the pager before the views. Category data arrives through
 * onCateBeansLoaded. It is kept in cateBeans for the shop badge and turned into typed sections for
 * the home fragment. Delete mode on the stories tab swaps the title bar, and its selection is
 * saved to SharedPrefs in onPause and restored in onResume.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.billing.BillingHelper;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.home.HomeFragment;
import com.cydelor.storyart.bean.ResourceData;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.SharedPrefs;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.event.AnimationChangedEvent;
import com.cydelor.storyart.image.EditorInitializer;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.storyart.image.PermissionUtil;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.ThreadPoolManager;
import com.cydelor.storyart.resource.RequestResourceHelper;
import com.cydelor.storyart.setting.LikeAppDialog;
import com.cydelor.storyart.setting.DialogUtils;
import com.cydelor.storyart.setting.SettingActivity;
import com.cydelor.storyart.store.StoreActivity;
import com.cydelor.storyart.store.SubscribeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, HomeFragment.Releasable {

    private static final String TAG = "MainActivity";

    /**
     * Filled only by initViewPager, in page order; getHomeFragment and getMyStoryFragment read
     * index 0 and 1 and cast without checking the type.
     */
    List<Fragment> mFragments = new ArrayList<>();
    private CustomViewPager viewPager;

    /**
     * Index of the previously selected page. PageChangeListener compares it with the new position,
     * so tab styling changes only on a real move between 0 and 1. onResume refreshes the shop
     * badge only while it is 0.
     */
    private int currentPage = 0;
    /**
     * Set once the rating dialog is shown, so maybeShowRateDialog shows it at most once per
     * activity instance.
     */
    public boolean ratingDialogShown = false;

    private TextView templateTextView, myStoryTextView;
    private ImageView shopButton, deleteButton, shopNewTagView;
    private View collectButton;
    private RelativeLayout myStoryCancelLayout, templatesTitleLayout;
    private TextView myStoryCancelTextView;

    private BillingHelper billing;
    StoryPreferences dataStore = StoryPreferences.getInstance();
    /**
     * The last list passed to onCateBeansLoaded, possibly null; updateShopTag compares its size
     * with the stored count.
     */
    private List<CateBean> cateBeans;

    private PagerAdapter pagerAdapter = new MainFragmentPagerAdapter(this, getSupportFragmentManager());

    // The home rows are refreshed at most once.
    private int refreshCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The shared preferences singleton gets the application context before the preference
        // reads below.
        dataStore.context = getApplicationContext();
        registerLiveEventBus();
        EventBus.getDefault().register(this);

        // Show the rename dialog once when upgrading from a version code below 177
        int lastVersionCode = dataStore.getLastVersion();
        // Runs only when the stored version is lower than the current one. Saving the current code
        // right away keeps it from running on later launches. A stored value of 0 skips the
        // dialog, as does a false flag.
        if (dataStore.getVersionCode() > lastVersionCode) {

            dataStore.clearFilterPrefs();

            dataStore.saveLastVersion(dataStore.getVersionCode());
            if (lastVersionCode != 0 && lastVersionCode < 177
                    && dataStore.getBooleanPref("sKeyReNameDialog")) {
                DialogUtils.showRateDialog(this);
                dataStore.putBooleanValue("sKeyReNameDialog", false);
            }

        }

        Log.d(TAG, "onCreate");
        // Dropping the saved fragment state before super.onCreate keeps the fragment activity from
        // restoring old fragments; initViewPager always creates fresh ones, which the index-based
        // accessors rely on.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new RequestResourceHelper(getApplicationContext()).loadHomeResource(false);
        PermissionUtil.requestStoragePermission(this);

        dataStore.increaseLaunchCount(getApplicationContext());
        prepareLocalFiles();
        initViewPager();

        initViews();
        // Subscription info is synced on the shared thread pool instead of the main thread.
        ThreadPoolManager.getInstance().execute(new MainSubInfoSyncTask(this));

        initBackgroundTasks();
    }

    @Override
    protected void onDestroy() {
        // Sets the shared flag on the preferences singleton back to true when this activity is
        // destroyed.
        StoryPreferences.getInstance().enabledFlag = true;

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Delete-mode selection and state are written here so that onResume can put the same
        // selection back after the user returns to this screen.
        SharedPrefs.putSerializable(this, "my_story_delete_select_item", getMyStoryFragment().getSelectedMap());
        SharedPrefs.putValue(this, "is_at_my_story_delete_page", getMyStoryFragment().isAllSelected());
    }

    @Override
    protected void onResume() {
        BZLogUtil.d("MainActivity", "Resume");
        if (getMyStoryFragment() != null) {
            getMyStoryFragment().reloadStories(this);
        }

        // The saved map is applied only when the flag was true; otherwise the fragment keeps what
        // reloadStories produced.
        boolean isAllSelected = (boolean) SharedPrefs.getValue(this, "is_at_my_story_delete_page", false);
        if (isAllSelected) {
            HashMap<Integer, Boolean> selectedMap = SharedPrefs.getSerializable(this, "my_story_delete_select_item", null);
            if (getMyStoryFragment() != null) {
                getMyStoryFragment().updateAdapter(isAllSelected, selectedMap);
            }
        }

        if (currentPage == 0) {
            updateShopTag();
        }

        super.onResume();

        if (getHomeFragment() != null) {
            getHomeFragment().updateSubscribeButton();
        }
        // vipFlag lives on the shared preferences object; when it is set, the pager returns to the
        // templates page once and the flag is cleared.
        if (dataStore.vipFlag) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            dataStore.vipFlag = false;
        }
        AnalyticsHelper.logEvent(getApplicationContext(), "templates_onresume");
    }

    @Override
    public void onBackPressed() {
        // In delete mode, back leaves delete mode instead of closing the activity.
        if (getMyStoryFragment().isAllSelected()) {
            exitDeleteMode();
        } else {
            // A shown rating dialog consumes the back press, so the activity stays open.
            if (maybeShowRateDialog()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_to_collect:
                startActivity(new Intent(this, CollectionActivity.class));
                AnalyticsHelper.logEvent(getApplicationContext(), "templates_collection_click");
                break;
            case R.id.shop_btn:
                // 点击按钮后，去掉new tag
                SharedPrefs.putValue(getApplicationContext(), "shop_new_tag", true);
                AnalyticsHelper.logEvent(getApplicationContext(), "templates_store_click");
                startActivity(new Intent(this, StoreActivity.class));
                break;
            case R.id.setting_btn:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.delete_btn:
                MyStoryFragment storyFragment = getMyStoryFragment();
                // Delete mode starts only when at least one story exists; with no stories the
                // button does nothing.
                if (storyFragment.getStories() != null && !storyFragment.getStories().isEmpty()) {
                    templatesTitleLayout.setVisibility(View.GONE);
                    myStoryCancelLayout.setVisibility(View.VISIBLE);
                    storyFragment.showDeleteMode();
                }
                break;
            case R.id.my_story_cancel_textview:
                exitDeleteMode();
                break;
            default:
                break;
        }
    }

    final void initBilling() {
        // Without a network the helper is never created and billing stays null.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String base64EncodedPublicKey = FileUtil.readAssetText(this);
            billing = new BillingHelper(getApplicationContext(), base64EncodedPublicKey, new MainPurchaseInventoryListener(this));
        }
    }

    private void registerLiveEventBus() {
        // The download and copy observers are sticky, so a value posted before this registration
        // is still delivered. The resource-info observer only sees events posted while it is
        // observing.
        LiveEventBus.get("HOME_DOWNLOAD_SUCCESS_KEY", ResoureDownLiveData.class).observeSticky(this, new MainDownloadSuccessObserver(this));

        LiveEventBus.get("HOME_COPY_SUCCESS_KEY", String.class).observeSticky(this, new MainCopySuccessObserver(this));

        LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY", ResourceData.class).observe(this, new MainResourceInfoObserver(this));
    }

    private void prepareLocalFiles() {
        // Prepare the local config folder in the background if it is missing
        String configRootPath = ResourcePaths.getBasePath() + "6";
        File f = new File(configRootPath);
        // The copy runs only when the folder is missing, on its own thread so onCreate does not
        // wait for it.
        if (!f.exists()) {
            Thread COPY_CONFIG_LIST = new Thread(new MainConfigCopyTask(this, configRootPath));
            COPY_CONFIG_LIST.start();
        }
    }

    private MyStoryFragment getMyStoryFragment() {
        // Returns null until the pager holds at least two fragments.
        return mFragments != null && mFragments.size() > 1 ? (MyStoryFragment) mFragments.get(1) : null;
    }

    final HomeFragment getHomeFragment() {
        // Unlike getMyStoryFragment this does not check the size, so mFragments.get(0) throws on
        // an empty list; it must only be called after initViewPager.
        return (mFragments != null) ? (HomeFragment) mFragments.get(0) : null;
    }

    private void initViewPager() {
        viewPager = (CustomViewPager) findViewById(R.id.home_page_view_pager);
        HomeFragment homeFragment = new HomeFragment();
        // The activity is the fragment's Releasable; its release callback only writes a log line.
        homeFragment.setReleaseListener(this);
        mFragments.add(homeFragment);
        mFragments.add(new MyStoryFragment());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initViews() {
        collectButton = findViewById(R.id.img_to_collect);
        collectButton.setOnClickListener(this);

        View parent = findViewById(R.id.type_text_view);
        templateTextView = (TextView) findViewById(R.id.type_template);
        myStoryTextView = (TextView) findViewById(R.id.type_my_story);

        String myStoryString = getString(R.string.home_page_my_story);
        String templateString = getString(R.string.home_page_templates);
        float myStoryLength = myStoryTextView.getPaint().measureText(myStoryString);
        float templateLength = templateTextView.getPaint().measureText(templateString);
        // The tab container is sized to fit two copies of the longer label plus 32dp. For example,
        // labels of 100px and 120px with 32dp equal to 64px give a width of 2 × 120 + 64 = 304px.
        float textLength = Math.max(myStoryLength, templateLength);
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        int phoneWith = DensityUtil.dipToPx(this, 32.0f);
        params.width = (int) (textLength * 2) + phoneWith;
        parent.setLayoutParams(params);
        // The tabs only move the pager; the highlighting changes in
        // PageChangeListener.onPageSelected.
        templateTextView.setOnClickListener(new TabClickListener(0));
        myStoryTextView.setOnClickListener(new TabClickListener(1));

        templatesTitleLayout = (RelativeLayout) findViewById(R.id.templates_title_layout);

        myStoryCancelLayout = (RelativeLayout) findViewById(R.id.my_story_cancel_layout);
        myStoryCancelLayout.setOnClickListener(this);
        myStoryCancelTextView = (TextView) findViewById(R.id.my_story_cancel_textview);
        myStoryCancelTextView.setOnClickListener(this);

        shopButton = (ImageView) findViewById(R.id.shop_btn);
        deleteButton = (ImageView) findViewById(R.id.delete_btn);
        shopNewTagView = (ImageView) findViewById(R.id.shop_new_tag_view);
        shopButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);

        HomeSetup.init(getApplicationContext());
    }

    private void initBackgroundTasks() {
        // Editor setup runs on the calling thread; resource initialization gets a separate thread.
        EditorInitializer.initEditor(getApplicationContext());

        Thread INIT_RESOURCE = new Thread(new MainResourceInitTask(this));
        INIT_RESOURCE.start();
    }

    /**
     * Decides whether the shop badge shows. With cateBeans null, only the shop_new_tag flag
     * counts. With a changed category count, for example 10 stored and 12 now, 12 is stored, the
     * badge shows and the flag resets to false. Later calls then see equal counts but a false
     * flag, so the badge stays visible until the shop button sets the flag to true.
     */
    final void updateShopTag() {
        boolean resourceUpdated = false;
        if (cateBeans != null) {
            int resourceCount = cateBeans.size();
            int lastResourceCount = (int) SharedPrefs.getValue(getApplicationContext(), "resource_count", -1);

            // Counts of 4 or 5 are never treated as an update and are not stored.
            if (resourceCount == 5 || resourceCount == 4) {
                resourceUpdated = false;
            } else {
                if (resourceCount != lastResourceCount) {
                    SharedPrefs.putValue(getApplicationContext(), "resource_count", resourceCount);
                }
                // A stored -1 means no count was recorded yet, so the first load only saves the
                // count and reports no change.
                resourceUpdated = lastResourceCount != -1 && lastResourceCount != resourceCount;
            }
        }

        if (resourceUpdated) {
            shopNewTagView.setVisibility(View.VISIBLE);
            SharedPrefs.putValue(getApplicationContext(), "shop_new_tag", false);
        } else {
            // false, which is also the default, means the badge has not been dismissed yet.
            boolean newTagShown = (boolean) SharedPrefs.getValue(getApplicationContext(), "shop_new_tag", false);
            if (!newTagShown) {
                shopNewTagView.setVisibility(View.VISIBLE);
            } else {
                shopNewTagView.setVisibility(View.GONE);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        public TabClickListener(int index) {
            this.position = index;
        }

        private int position = 0;

        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Called only on a move from page 1 to 0. Restores the template buttons and re-evaluates the
     * badge that switchToMyStoryTab hid.
     */
    private void switchToTemplatesTab() {
        collectButton.setVisibility(View.VISIBLE);
        shopButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        templateTextView.setBackgroundResource(R.drawable.corner_background);
        myStoryTextView.setBackgroundColor(getResources().getColor(R.color.text_template_story_white));
        templateTextView.setTextColor(getResources().getColor(R.color.black_font));
        myStoryTextView.setTextColor(getResources().getColor(R.color.text_template_story_gray));
        updateShopTag();
    }

    /**
     * The shop badge is hidden outright here; switchToTemplatesTab decides it again on the way
     * back.
     */
    private void switchToMyStoryTab() {
        collectButton.setVisibility(View.GONE);
        shopButton.setVisibility(View.INVISIBLE);
        shopNewTagView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        templateTextView.setBackgroundColor(getResources().getColor(R.color.text_template_story_white));
        myStoryTextView.setBackgroundResource(R.drawable.corner_background);
        templateTextView.setTextColor(getResources().getColor(R.color.text_template_story_gray));
        myStoryTextView.setTextColor(getResources().getColor(R.color.black_font));
    }

    /**
     * Reads the counters from the app_data preferences. It gives up for good after more than two
     * rejections or once the app is rated. The threshold rises with each rejection. With 0
     * rejections the dialog needs 3 launches or 2 shares. With 2 rejections it needs 9 launches or
     * 6 shares.
     */
    private boolean maybeShowRateDialog() {
        if (ratingDialogShown) {
            return false;
        }

        boolean bRet = false;
        boolean showDialog = false;
        SharedPreferences pref = getSharedPreferences("app_data", 0);
        int launchCount = pref.getInt("launch_count", 0);
        int shareCount = pref.getInt("share_count", 0);
        Integer rejectRateCount = pref.getInt("reject_rate_count", 0);
        boolean alreadyRated = pref.getBoolean("already_rated", false);
        if (rejectRateCount <= 2 && !alreadyRated) {
            int nextRejectCount = rejectRateCount + 1;

            showDialog = launchCount >= nextRejectCount * 3 || shareCount >= nextRejectCount * 2;
            // Showing requires both the threshold and a network. The launch and share counters
            // reset only when the dialog is actually shown, and the true return makes
            // onBackPressed keep the activity open.
            if (showDialog && NetworkUtil.isNetworkAvailable(this)) {
                AnalyticsHelper.logEvent(getApplicationContext(), "evaluate_dialog_show");
                LikeAppDialog.show(this, false);
                bRet = true;
                ratingDialogShown = true;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("share_count", 0);
                editor.putInt("launch_count", 0);
                editor.apply();
            }
        }
        return bRet;
    }

    public void showHomePage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * The counter belongs to this activity instance, so a newly created MainActivity can refresh
     * the rows once more.
     */
    public void refreshHomeFragment() {
        if (refreshCount >= 1) {
            return;
        }
        refreshCount++;

        if (getHomeFragment() != null) {
            getHomeFragment().refreshRows();
        }
    }

    /**
     * A greenrobot EventBus subscriber; it is only called between the register in onCreate and the
     * unregister in onDestroy.
     */
    @Subscribe
    public void subscribeJump(AnimationChangedEvent event) {
        Log.d(TAG, "LiveEvenBus: JUMP_TO_SUBSCRIBE_KEY");
        Intent intent = new Intent(this, SubscribeActivity.class);
        // NEW_TASK lets the start work however the event is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Log.d(TAG, "LiveEvenBus: JUMP_TO_SUBSCRIBE_KEY");
    }

    /**
     * cateBeans is updated even with null, which makes updateShopTag skip the count check; no
     * sections are built then.
     */
    public void onCateBeansLoaded(List<CateBean> beans) {
        cateBeans = beans;
        if (beans == null) {
            return;
        }

        // The section order is: title header, type-12 beans (view type 1), ANIMATED label, type-9
        // beans (view type 2), STATIC label, then type-7 followed by type-1 beans in rows of view
        // type 3.
        List<HomeFragment.Section> dataList = new ArrayList<>();

        HomeFragment.Section sectionOne = new HomeFragment.Section<>();
        sectionOne.viewType = 0;
        sectionOne.data = getResources().getString(R.string.mv_title_tip);
        dataList.add(sectionOne);

        HomeFragment.Section sectionTwo = new HomeFragment.Section<List<CateBean>>();
        sectionTwo.viewType = 1;
        sectionTwo.data = filterByResourceType(12, beans);
        dataList.add(sectionTwo);

        HomeFragment.Section staticLabel = new HomeFragment.Section<String>();
        staticLabel.viewType = 0;
        staticLabel.data = "ANIMATED";
        dataList.add(staticLabel);

        HomeFragment.Section sectionTwo_2 = new HomeFragment.Section<List<CateBean>>();
        sectionTwo_2.viewType = 2;
        sectionTwo_2.data = filterByResourceType(9, beans);
        dataList.add(sectionTwo_2);

        HomeFragment.Section staticLabel_2 = new HomeFragment.Section<String>();
        staticLabel_2.viewType = 0;
        staticLabel_2.data = "STATIC";
        dataList.add(staticLabel_2);

        // Static items are shown three per row
        List<CateBean> imageBeans_1 = filterByResourceType(7, beans);
        imageBeans_1.addAll(filterByResourceType(1, beans));
        // Rounds the row count up. For example, 7 static beans give 7 / 3 + 1 = 3 rows holding 3,
        // 3 and 1 items; 6 beans give exactly 2 rows.
        int divider = (imageBeans_1.size() % 3 == 0) ? (imageBeans_1.size() / 3)
                : (imageBeans_1.size() / 3 + 1);
        for (int plusRow = 0; plusRow < divider; plusRow++) {
            HomeFragment.Section sectionThree = new HomeFragment.Section<List<CateBean>>();
            sectionThree.viewType = 3;
            List<CateBean> staticImageRow = new ArrayList<>();
            sectionThree.data = staticImageRow;
            // The index check stops the last, partly filled row at the end of the list.
            for (int index = 0; index < 3 && (3 * plusRow + index) < imageBeans_1.size(); index++) {
                staticImageRow.add(imageBeans_1.get(3 * plusRow + index));
            }
            dataList.add(sectionThree);
        }

        // The section list is handed to the fragment on the UI thread, so this method can be
        // called from a background thread.
        runOnUiThread(new MainFragmentListTask(this, dataList));
    }

    public void setScanScroll(boolean enable) {
        if (viewPager != null) {
            viewPager.setScanScroll(enable);
        }
    }

    @Override
    public void release() {
        Log.e(TAG, "copySuccess: ");
    }

    /**
     * Restores the normal title bar when the views exist, then tells the fragment to leave delete
     * mode. It is reached from onBackPressed and from the cancel text view.
     */
    public void exitDeleteMode() {
        if (templatesTitleLayout != null && myStoryCancelLayout != null) {
            templatesTitleLayout.setVisibility(View.VISIBLE);
            myStoryCancelLayout.setVisibility(View.GONE);
        }
        getMyStoryFragment().exitDeleteMode(this);
    }

    public List<CateBean> getCateBeans() {
        return cateBeans;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous page is checked so the styling runs only on a real tab change. Leaving
            // the templates page also stops playback in the home fragment.
            if (position == 0 && currentPage == 1) {
                switchToTemplatesTab();
            } else if (position == 1 && currentPage == 0) {
                switchToMyStoryTab();
                getHomeFragment().stopPlayback();
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Returns a new list in input order, so the addAll in onCateBeansLoaded never changes the
     * caller's list. An empty input gives an empty result.
     */
    private List<CateBean> filterByResourceType(int nResType, List<CateBean> cateList) {
        List<CateBean> templateList = new ArrayList<>();
        for (CateBean cate : cateList) {
            if (cate.getResourceType() == nResType) {
                templateList.add(cate);
            }
        }
        return templateList;
    }

    public void setDeleteButtonAlpha(float alpha) {
        if (deleteButton != null) {
            deleteButton.setAlpha(alpha);
        }
    }

}
