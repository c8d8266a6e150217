/*
 * Stamp editing panel for the photo editor. It shows a horizontal strip of stamp packs, opens a
 * four-column grid for the chosen pack, and adds a tapped stamp to the image through the
 * StampPresenter engine. init fills the strip from StampPackManager. onResourceResult adds remote
 * packs, and shop events either reload the strip or open a pack. Each tapped stamp is recorded as
 * pack/position in usedStampNames. That list drives the paid-pack tip and decides what confirmEdit
 * must load, download or unlock before onBeforeConfirm commits. selectedIndex is shared by the
 * strip, the grid and the events, with -1 meaning no pack is open.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.advanceditor.editbase.network.PreferenceUtils;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.editbase.network.UnlockUtils;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.stamp.StampAdapter;
import com.cydelor.advanceditor.photoedit.stamp.StampListAdapter;
import com.cydelor.advanceditor.photoedit.stamp.control.StampControlListener;
import com.cydelor.advanceditor.photoedit.stamp.dialog.StampDialog;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampPresenter;
import com.cydelor.advanceditor.photoedit.enhance.menu.DateStickFactory;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickWidget;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.mediabridgelib.util.CommonUtil;

import app.shop.model.ResourceStatusChecker;
import shop.recommend.RecommendPresenter;
import shop.recommend.callback.RecommendListener;
import shop.thumb.ThumbCache;
import app.stamp.cache.IndexedStampItem;
import app.stamp.cache.StampItem;
import app.stamp.cache.StampPack;
import app.stamp.cache.StampPackManager;
import app.stamp.cache.TimedStampPack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the listener for grid item taps, the store and guide clicks,
 * recommended-pack results and category selection in the strip.
 */
public class EditorViewStamp extends PhotoEditorViewBase
        implements StampAdapter.OnStampClickListener, View.OnClickListener, RecommendListener,
        StampListAdapter.OnCategorySelectedListener {
    private ImageView newTagView;

    /**
     * Builds stick widgets for the IndexedStampItem entries of TimedStampPack packs, and is also
     * set as the listener of each grid adapter.
     */
    DateStickFactory stampLoader;


    /**
     * Each entry is the pack name, File.separator and the grid position. One entry is added for
     * every tap once a pack has been shown, whether or not the stamp was added.
     */
    private List<String> usedStampNames = new ArrayList<String>();
    List<String> stampNameList = new ArrayList<String>();

    private String fromActivity;
    // the base editor seen as the stamp presenter
    private StampPresenter presenter;

    /**
     * Container of the stamp grid and loading icon (rl_sticker). It is visible exactly while a
     * pack is open.
     */
    private View loadingView = null;
    RecyclerView stampRecycler = null;
    StampListAdapter stampPanel = null;
    ImageView loadingIcon = null;
    /**
     * Last pack passed to showCategory. hideCategory does not reset it, so onItemClick still
     * records taps against it.
     */
    private StampPack currentCategory = null;

    /**
     * Root path of the open pack, or "" when none is open.
     */
    String categoryRoot = "";
    Map<String, View> viewCache = new HashMap<String, View>();

    private boolean loaded2 = false;
    RecyclerView secondaryRecycler = null;
    /**
     * Strip position of the open pack, or -1 when none is open.
     */
    int selectedIndex = -1;
    /**
     * Maps each remote pack id to false and is handed to the strip with every batch of remote
     * packs.
     */
    Map<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    private View storeView = null;
    /**
     * Created only when the context is an Activity; otherwise getStampCategoryFromNet does
     * nothing.
     */
    private RecommendPresenter netLoader = null;
    private StampControlListener stampAdapter = null;
    private StampDialog previewHolder = null;

    // warning of usable package
    private TextView tipTextView = null;

    /**
     * Passes mode 2 to the base. Then it sets up the presenter and stick factory before the panel
     * is inflated and the pack list is loaded.
     */
    public EditorViewStamp(Context context, EditPage page) {
        super(context, page, 2);
        initPresenter();
        initPanel();
    }

    /**
     * XML constructor; it runs the same presenter and panel setup as the page constructor.
     */
    public EditorViewStamp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
        initPanel();
    }

    /**
     * Bottom panel: the category strip, the stamp grid of the open category (with its loading
     * icon), the paid tip and the store entry; then the packs are listed.
     */
    private void initPanel() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_stamp_bottom, this.bottomPanel);
        // Must run after the bottom layout is inflated, because it sizes the first two child
        // frames of bottomPanel.
        updateLayoutHeights();
        secondaryRecycler = (RecyclerView) findViewById(R.id.recyclerview_stamp_cate);
        secondaryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        stampPanel = new StampListAdapter(context, this);
        secondaryRecycler.setAdapter(stampPanel);
        loadingView = findViewById(R.id.rl_sticker);
        stampRecycler = (RecyclerView) findViewById(R.id.stamp_list);
        // Stamps are laid out four per row.
        stampRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        loadingIcon = (ImageView) findViewById(R.id.iv_stamp_loading);
        tipTextView = (TextView) findViewById(R.id.tv_subscribe_banner);
        newTagView = (ImageView) findViewById(R.id.tag_new_btn_shop);
        storeView = findViewById(R.id.ll_store);
        storeView.setOnClickListener(this);
        findViewById(R.id.iv_eraser_guide).setOnClickListener(this);
        // The grid and the paid tip stay hidden until a pack is opened or a locked paid stamp is
        // used.
        loadingView.setVisibility(GONE);
        tipTextView.setVisibility(GONE);
        // RecommendPresenter needs an Activity, so the remote pack fetch is only available in that
        // case.
        if (context instanceof android.app.Activity) {
            netLoader = new RecommendPresenter((android.app.Activity) context);
            netLoader.setListener(this);
        }
        // Loads the local packs and then asks for the remote ones.
        init();
    }

    /**
     * Requests recommended packs for category 7, the category code this class uses for stamps
     * everywhere. Results arrive in onResourceResult.
     */
    private void getStampCategoryFromNet() {
        if (netLoader != null) {
            netLoader.loadRecommend(7);
        }
    }

    /**
     * Casts the base editor to StampPresenter and refreshes its stamp view only when an engine
     * exists.
     */
    private void initPresenter() {
        presenter = (StampPresenter) editor;
        stampLoader = new DateStickFactory(context);
        if (presenter != null) {
            presenter.getStampView().refresh();
        }
    }

    /** The guide hides once tapped. */
    private void showEraserGuide() {
        findViewById(R.id.iv_eraser_guide).setVisibility(GONE);
        presenter.getStampView().refresh();
    }

    /**
     * Despite its name, this holds the lowercased paid pack name mapped to its share type (2 or
     * 3). confirmEdit rebuilds it.
     */
    Map<String, Integer> usedResourceCounts = new HashMap<>();

    /**
     * Builds one category-7 ResourceInfo per paid pack recorded at confirm, with the share type as
     * shop type. When no paid pack was recorded, it defers to the base list.
     */
    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        List<ResourceInfo> resourceInfoList = new ArrayList<ResourceInfo>();
        if (usedResourceCounts.size() > 0) {
            for (Map.Entry<String, Integer> entry : usedResourceCounts.entrySet()) {
                ResourceInfo resourceInfo = new ResourceInfo(7, entry.getKey());
                resourceInfo.setShoptype(entry.getValue());
                resourceInfoList.add(resourceInfo);
            }
            return resourceInfoList;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_store) {
            StatOnEvent.onEvent(context, "edit_sticker_shop_click");
            // Opens the shop for category 7 only when the listener allows mode 3. The same check
            // decides whether the store entry is visible.
            if (resourceListener != null && resourceListener.canUse(editMode, 3)) {
                resourceListener.loadCategory(7);
            }

            // The new tag is cleared both on screen and in preferences, so it stays hidden on
            // later openings.
            if (newTagView.getVisibility() == VISIBLE) {
                newTagView.setVisibility(GONE);
                PreferenceUtils.putPreference(context, "spkey_shop_newtag_7_enable", false);
            }
        } else if (id == R.id.iv_eraser_guide) {
            showEraserGuide();
        }

    }

    @Override
    public void onBeforeConfirm() {
        isProcessing();
        if (presenter != null) {
            presenter.confirm();
        }
        handleConfirm(0);
    }

    /**
     * Shop event handler. Action 1 reloads the pack list. Action 2 opens the pack whose directory
     * name matches the resource and scrolls the strip to it. Events for other categories, or
     * events arriving before the strip exists, are ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onShopResourceInfoEventAttached(ResourceInfo resource) {
        if (resource == null) return;
        if (resource.getCategory() != 7) return;

        if (stampPanel == null) return;

        DebugLog.logError("dev", "onShopResourceInfoEventAttached  resourceName = " + resource.getResourceName());
        switch (resource.getAction()) {
            case 1:
                init();
                break;
            case 2:
                DebugLog.logError("dev", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                int resourceIndex = stampPanel.findPositionByName(ResourceStatusChecker.getResourceDir(resource));
                // Skipped when the pack is already open, because onCategorySelected would
                // otherwise toggle it closed.
                if (selectedIndex != resourceIndex) {
                    onCategorySelected(resourceIndex, stampPanel.getItem(resourceIndex));
                    if (null != secondaryRecycler) {
                        // Posted so the scroll runs after the strip has processed the selection
                        // change.
                        secondaryRecycler.post(new StampScrollRunnable(this, resourceIndex));
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setFromActivity(String activity) {
        this.fromActivity = activity;
    }

    @Override
    protected void setOriginal(boolean origin) {
        if (presenter == null) return;
        originalButton.setVisibility(VISIBLE);
        if (!origin) {
            if (presenter.isOriginalShown()) {
                // showed original
                presenter.hideOriginal();
            }
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
            originalLabel.setVisibility(View.GONE);
            overlayPanel.setVisibility(View.VISIBLE);
        } else {
            presenter.setEditable(false);
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_pressed);
            originalLabel.setVisibility(View.VISIBLE);
            overlayPanel.setVisibility(View.INVISIBLE);
        }
        presenter.setShowOriginal(origin);
        displayView.invalidate();
    }

    @Override
    public void setResourceListener(ResourceManager listener) {
        super.setResourceListener(listener);
        if (storeView != null) {
            boolean visible = (resourceListener != null
                    && resourceListener.canUse(editMode, 3));
            storeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected BitmapEditor createEngine(EditPage page) {
        return new StampPresenter(context, page);
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_view_base_stamp, this);
    }

    @Override
    protected void updateLayoutHeights() {
        bottomPanel.getLayoutParams().height = EditConfig.getInstance().getBottomBarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) displayView.getLayoutParams();
        lp.bottomMargin = EditConfig.getInstance().getBottomBarHeight();

        try {
            int layoutHeight = EditConfig.getInstance().getBottomBarHeight()
                    - EditConfig.getInstance().getTopBarHeight();
            ViewGroup frame1 = (ViewGroup) bottomPanel.getChildAt(0);
            frame1.getChildAt(0).getLayoutParams().height = layoutHeight;
            frame1.getChildAt(1).getLayoutParams().height = EditConfig.getInstance().getTopBarHeight();
            ViewGroup frame2 = (ViewGroup) bottomPanel.getChildAt(1);
            frame2.getChildAt(0).getLayoutParams().height = layoutHeight;
            frame2.getChildAt(1).getLayoutParams().height = EditConfig.getInstance().getTopBarHeight();
        } catch (Exception ex) {

        }

    }


    /**
     * Clears the pack cache so the list is re-read, keeps the current selection highlighted, then
     * fetches remote packs. This is a no-op before the strip exists. Called from initPanel and
     * from shop action 1.
     */
    public void init() {
        if (stampPanel == null) return;
        StampPackManager.clearCache();
        List<StampPack> packages = StampPackManager.getStampPacks(context);
        stampPanel.setItems(packages, selectedIndex);

        getStampCategoryFromNet();
    }

    /**
     * Takes the first path part of each used name as its pack. The tip is shown as soon as one
     * pack with share type 2 or 3 is not unlocked. For example, ["hearts/3", "party/0"] with party
     * of type 3 and locked stops at party and shows the tip.
     */
    private void updateWarningFromNames(List<String> names) {
        int type = 0;
        boolean isFree = true;
        for (String name : names) {
            String[] els = name.split(File.separator);
            if (els != null && els.length > 0) {
                String categoryName = els[0];
                type = ResourceOrderUtils.getShareType(7, categoryName.toLowerCase());
                if (type == 3 || type == 2) {
                    if (!UnlockUtils.isResourceUnlocked(context, categoryName.toLowerCase())) {
                        isFree = false;
                        break;
                    }
                }
            }
        }

        if (!isFree) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Strip selection. A remote pack without network shows a toast and changes nothing, not even
     * the tip. A null item saves edit mode 2 and closes the grid. Tapping the open pack again
     * closes it. Any other pack is opened and highlighted.
     */
    public void onCategorySelected(int index, Object obj) {
        if (obj != null && obj instanceof StampPack) {
            StampPack pack = (StampPack) obj;
            if (pack.isRemote()) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, R.string.adedit_common_network_error);
                    return;
                }
            }
        }
        if (obj == null) {
            EditConfig.getInstance().saveEditMode(2);
            hideCategory();
        } else {
            if (selectedIndex != index) {
                selectedIndex = index;
                showCategory((StampPack) obj);
                if (stampPanel != null) stampPanel.setSelectedIndex(selectedIndex);
            } else {
                hideCategory();
            }
        }
        updateWarning((StampPack) obj);
    }

    /**
     * Applies only when the listener allows mode 2; otherwise the tip is hidden. A null pack
     * leaves the tip as it is.
     */
    private void updateWarning(StampPack item) {
        if (item != null) {
            int type = ResourceOrderUtils.getShareType(7, item.getName().toLowerCase());
            if (resourceListener.canUse(editMode, 2)) {
                // With no stamps used yet, the tip depends only on whether the selected pack is
                // paid and still locked.
                if (usedStampNames.size() == 0) {
                    if (type == 3 || type == 2) {
                        if (!UnlockUtils.isResourceUnlocked(context, item.getName().toLowerCase())) {
                            if (tipTextView.getVisibility() != View.VISIBLE) {
                                tipTextView.setVisibility(View.VISIBLE);
                            }
                        } else if (tipTextView.getVisibility() != View.GONE) {
                            tipTextView.setVisibility(View.GONE);
                        }
                    } else if (tipTextView.getVisibility() != View.GONE) {
                        tipTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Once stamps are used, a locked paid selection forces the tip. Otherwise the
                    // tip is recomputed from all used stamps, so an earlier locked stamp keeps it
                    // visible.
                    if (ResourceOrderUtils.getShareType(7, item.getName().toLowerCase()) == 3) {
                        if (!UnlockUtils.isResourceUnlocked(context, item.getName().toLowerCase())) {
                            tipTextView.setVisibility(View.VISIBLE);
                        } else {
                            updateWarningFromNames(usedStampNames);
                        }
                    } else if (ResourceOrderUtils.getShareType(7, item.getName().toLowerCase()) == 2) {
                        if (!UnlockUtils.isResourceUnlocked(context, item.getName().toLowerCase())) {
                            tipTextView.setVisibility(View.VISIBLE);
                        } else {
                            updateWarningFromNames(usedStampNames);
                        }
                    } else {
                        updateWarningFromNames(usedStampNames);
                    }
                }
            } else {
                tipTextView.setVisibility(View.GONE);
            }
        }
    }

    private void clearPendingState() {

    }

    @Override
    public void confirmEdit() {

        usedResourceCounts.clear();
        int count = 0;
        String tempName = "";
        boolean isFreeUsed = false;
        String freeCategory = null;
        // The scan stops once two paid packs are counted. The break happens at the start of the
        // next entry, so later entries are neither logged nor recorded.
        int totalCount = 2;
        Map<String, String> params;
        for (String fileName : usedStampNames) {
            if (count >= totalCount) break;
            String[] els = fileName.split(File.separator);
            if (els != null && els.length > 0) {
                String folder = els[0];
                params = new HashMap();
                params.put("category", ResourceEventCollector.getCategoryName(7));
                params.put("sticker", folder);
                StatOnEvent.onEvent(context, "editpage_resource_save", params);
                int type = ResourceOrderUtils.getShareType(7, folder.toLowerCase());
                // A type-2 pack counts only while it is locked. A repeat is not counted again when
                // it directly follows the same counted pack. For example, a/1, a/2, b/0 with a of
                // type 3 gives count 1 for a, then count 2 for b if b is a locked type 2.
                if (!TextUtils.isEmpty(folder) && type == 2) {
                    usedResourceCounts.put(folder.toLowerCase(), type);
                    if (!tempName.equals(folder) && !UnlockUtils.isResourceUnlocked(context, folder)) {
                        ++count;
                        tempName = folder;
                    }
                }
                // Type-3 packs count whether or not they are unlocked, again skipping a direct
                // repeat of the last counted pack.
                if (!TextUtils.isEmpty(folder) && type == 3) {
                    usedResourceCounts.put(folder.toLowerCase(), type);
                    if (!tempName.equals(folder)) {
                        ++count;
                        tempName = folder;
                    }

                }

                // Type 1 is treated as free. Only the last free pack seen is kept for download.
                if (!TextUtils.isEmpty(folder) && type == 1) {
                    freeCategory = folder.toLowerCase();
                    isFreeUsed = true;
                }
            }
        }

        // A paid count has priority over a free pack. Every path that cannot use the listener
        // falls through to onBeforeConfirm.
        if (count > 0 || isFreeUsed) {
            if (stampPanel != null && resourceListener != null) {
                StampLoadCallback listener = new StampLoadCallback(this, isFreeUsed, freeCategory);
                if (count > 0) {
                    if (resourceListener.canUse(editMode, 2)) {
                        // The flag is true when the limit of two paid packs was reached. The
                        // listener reports back through StampLoadCallback.
                        resourceListener.loadResources(count == totalCount, listener);
                    } else {
                        onBeforeConfirm();
                    }
                } else {
                    if (resourceListener.canUse(editMode, 1)) {
                        resourceListener.download(new ResourceInfo(7, freeCategory), listener);
                    } else {
                        onBeforeConfirm();
                    }
                }
            } else {
                onBeforeConfirm();
            }
        } else {
            onBeforeConfirm();
        }
    }

    /**
     * Only timed packs are handled. Each of their items is cast to IndexedStampItem and turned
     * into a stick inside the engine's stick container before the grid is built.
     */
    private void addStampItems(StampPack stampPack) {
        if (stampPack instanceof TimedStampPack) {
            TimedStampPack timedPack = (TimedStampPack) stampPack;

            for (Object item : timedPack.getItems()) {
                stampLoader.createStick(context, (IndexedStampItem) item, presenter.getStickContainer());
            }
        }
    }

    /**
     * Opens a pack's grid. If its thumbnails must be downloaded and there is no network, it shows
     * a toast and closes the grid. With network, it shows the spinner and loads thumbnails
     * asynchronously through StampThumbMapListener. Otherwise it builds the grid at once.
     */
    private void showCategory(final StampPack category) {
        boolean loadFromNetwork = false;
        if (category instanceof TimedStampPack) {
            // #80000000 is half-transparent black for timed packs; #CCFFFFFF is mostly opaque
            // white for the others.
            loadingView.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            loadingView.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        }

        ThumbCache cache = ThumbCache.getInstance();
        if (cache != null) cache.clear();

        // The early return below leaves categoryRoot set even though the grid is closed.
        categoryRoot = category.mRoot;
        if (category.needsThumbDownload()) {
            if (!CommonUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(context, R.string.adedit_common_network_error);
                hideCategory();
                return;
            }
            loadFromNetwork = true;
            loadingView.setVisibility(VISIBLE);
            stampRecycler.setVisibility(GONE);
            loadingIcon.setVisibility(VISIBLE);
            ((AnimationDrawable) loadingIcon.getDrawable()).start();

            ThumbCache.getInstance().loadThumbs(context, category, new StampThumbMapListener(EditorViewStamp.this, category));
        } else {
            addStampItems(category);
            loadingView.setVisibility(VISIBLE);
            StampAdapter adapter = new StampAdapter(context, category);
            adapter.setListener(stampLoader);

            stampRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            stampRecycler.setVisibility(VISIBLE);
            loadingIcon.setVisibility(GONE);
        }

        // A pending thumbnail download suppresses the server update check.
        updateStampsFromServer(loadFromNetwork, category);

        // Also set on the download path, so a tap after the thumbnails arrive is recorded against
        // this pack.
        currentCategory = category;
    }

    /**
     * When the pack reports it needs an update and no thumbnail download is running, a named
     * background thread runs StampThumbDownloadRunnable. Without network the update is skipped
     * silently.
     */
    private void updateStampsFromServer(boolean hided, final StampPack category) {
        String updatedTime = category.getUpdatedTime();
        if (category.needsUpdate(context, updatedTime) && !hided) {
            if (!CommonUtil.isNetworkAvailable(context)) {
                return;
            }
            Thread thread = new Thread(new StampThumbDownloadRunnable(EditorViewStamp.this, category), "updateServerStampsThread");
            thread.start();
        }
    }

    final void hideCategory() {
        // Closes the grid and clears the selection. The strip highlight is cleared only once some
        // pack has been shown.
        loadingView.setVisibility(GONE);
        selectedIndex = -1;
        if (currentCategory != null) stampPanel.setSelectedIndex(selectedIndex);
        categoryRoot = "";
    }

    @Override
    public void onItemClick(View view, int position) {
        StampItem stampItem = (StampItem) view.getTag();
        if (stampItem == null) return;
        boolean success = false;
        if (stampItem instanceof IndexedStampItem) {
            StickWidget stickWidget = stampLoader.getStick(context, (IndexedStampItem) stampItem);
            if (stickWidget == null) return;
            // Editing is turned off during the add and back on only on success. On failure the
            // stamp limit toast is shown and editing stays off.
            presenter.setEditable(false);
            success = presenter.addStick(stickWidget);
        } else {
            Bitmap stampBitmap = stampItem.getBitmap();
            if (stampBitmap == null) return;
            presenter.setEditable(false);
            success = presenter.addBitmap(stampBitmap);
        }

        if (success) {
            presenter.setEditable(true);
            displayView.invalidate();
            originalButton.setVisibility(VISIBLE);
            originalButton.setBackgroundResource(R.drawable.adedit_resume_btn_select);
            originalButton.setEnabled(true);
        } else {
            ToastUtil.showToast(context, R.string.adedit_edt_tst_stamp_exceed_limit);
        }
        // The grid closes after every tap, whether the add succeeded or not.
        hideCategory();

        if (null != currentCategory) {
            clearPendingState();
            presenter.getStampView().stampName = stampItem.toString();
            // For example, pack "hearts" at position 5 gives "hearts/5" with Android's "/"
            // separator.
            String name = currentCategory.getName() + File.separator + position;
            HashMap<String, String> retainMap1 = new HashMap<>();
            retainMap1.put("Stickers", presenter.getStampView().stampName);
            StatOnEvent.onEvent(context, "edit_sticker_use", retainMap1);
            HashMap<String, String> retainMap2 = new HashMap<>();
            retainMap2.put("_ice_", fromActivity);
            retainMap2.put("StickerName", name);
            StatOnEvent.onEvent(context, "edit_sticker_detail_click", retainMap2);
            // Recorded even when the add failed. confirmEdit and the tip scans read this list.
            usedStampNames.add(name);

            int changPrice = ResourceOrderUtils.getShareType(7, currentCategory.getName().toLowerCase());

            // The tip is updated here only for paid packs when mode 2 is allowed. It is hidden if
            // the pack is already unlocked.
            if (changPrice == 3 || changPrice == 2) {
                if (resourceListener.canUse(editMode, 2)) {
                    if (!UnlockUtils.isResourceUnlocked(context, currentCategory.getName().toLowerCase())) {
                        if (tipTextView.getVisibility() != View.VISIBLE) {
                            tipTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tipTextView.setVisibility(View.GONE);
                    }
                }
            }
            Log.d("tp_onevent", "onItemClick " + name);
        }
    }

    @Override
    public void onResourceResult(List<ShopResourcePackageV2> packageV2s, int category) {
        if (packageV2s == null || packageV2s.isEmpty()) return;

        if (category == 7) {
            if (stampPanel == null) return;
            List<StampPack> results = new LinkedList<StampPack>();
            for (ShopResourcePackageV2 item : packageV2s) {
                StampPack pack = new StampPack(context, ResourceStatusChecker.getResourceKey(item));
                pack.setResourceInfo(item.getResourceInfo());
                pack.setId(item.getId());

                pack.setImageUrl(item.getImgurl());
                pack.setPackageUrl(item.getPackageurl());
                pack.setEventName(item.getEventname());
                pack.setRemote(true);
                selectionMap.put(item.getId(), false);
                results.add(pack);
            }
            StampPackManager.clearCache();
            stampPanel.addItems(results, selectionMap);
            // An open pack's index is shifted by the batch size, and the strip is told the new
            // index.
            if (selectedIndex != -1) {
                selectedIndex = selectedIndex + results.size();
                if (stampPanel != null) stampPanel.setSelectedIndex(selectedIndex);
            }


            // The refresh is posted so it runs after the strip update is processed.
            post(new StampRefreshRunnable(this));
        }
    }
}
