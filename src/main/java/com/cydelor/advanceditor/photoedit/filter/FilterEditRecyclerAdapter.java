/*
 * Drives a filter picker whose rows live in one flat items list of ResourcePair entries keyed by
 * view type: shop packages (8) first, then favorite filters (2), then every filter (4).
 * currentPosition indexes that flat list, so the filter index used by getFilterAt,
 * getCurrentFilterIndex and the listener is currentPosition minus the shop row count. Shop
 * packages arrive through addShopResources or the EventBus handler, both moved onto the UI thread,
 * and end in updateWithOffset, which rebuilds items and shifts the selection. Favorite toggles
 * instead edit items in place with targeted notifications, and the listener is told of selection
 * and favorite changes.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourcePair;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceditor.editbase.network.ThreadUtil;
import com.cydelor.advanceditor.photoedit.EditConfig;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.stamp.StampPrefs;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.resource.FilterListLoader;
import app.camera.resources.CameraConfig;
import app.camera.resources.ResourcePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * This class handles the rendering of the Favorite/Filter Items.
 */
public class FilterEditRecyclerAdapter extends RecyclerView.Adapter<FilterEditRecyclerAdapter.FilterViewHolder>
        implements FilterDataListener {

    private final LayoutInflater inflater;
    final FilterActionListener listener;
    Activity activity;
    StampPrefs stampManager;
    /**
     * Favorites shown in the favorites section; a favorite filter also keeps its key-4 row, so it
     * can appear twice, and onBindViewHolder marks both rows as favorite.
     */
    List<Filter> favoriteFilters = new ArrayList<>();
    List<Filter> filters = new ArrayList<>();
    /**
     * The list passed to the constructor; when it is empty, rebuildItems falls back to the
     * engine's full filter list.
     */
    private List<Filter> originalFilters = new ArrayList<>();
    /**
     * Adapter position of the selected row across all sections, shop rows included.
     */
    int currentPosition = 0;
    /**
     * Row views currently bound: added in onBindViewHolder and dropped in onViewRecycled.
     */
    private LinkedHashSet<FilterListItemView> boundItemViews = new LinkedHashSet<>();
    /**
     * Shop packages, shown as the first rows, so their count offsets every filter position.
     */
    private List<ResourceInfo> resourceInfos = new ArrayList<>();

    /**
     * Adapter position of the last favorite row, which gets the wider layout with a divider; e.g.
     * 2 shop rows and 3 favorites give 4. toggleFavorite sets it to -1 once no favorites remain.
     */
    private int lastFavoriteIndex = -1;

    /**
     * Cleared while toggleFavorite inserts a favorite row and set again after its notifications
     * are sent.
     */
    boolean updating;

    /**
     * When false, the selected row shows only its cover instead of the selected state.
     */
    boolean selectionVisible = true;
    /**
     * Flat row list in display order; each pair's key is the row's view type and its value is a
     * Filter (keys 2 and 4) or a ResourceInfo (key 8).
     */
    List<ResourcePair> items = new ArrayList<>();
    private Object lock = new Object();
    private boolean isLoading = false;
    private LinkedList<String> recentNames = null;
    FilterEditListView editListView;
    /**
     * Holders at the last and first visible positions, captured by scrollToFilter; null when those
     * positions are not laid out yet.
     */
    RecyclerView.ViewHolder lastVisibleHolder;
    RecyclerView.ViewHolder firstVisibleHolder;
    /**
     * Semicolon-joined English names of filters to flag as new; onBindViewHolder tests them with a
     * substring match.
     */
    private String newFilterNames;

    // The context has to be an activity context.
    public FilterEditRecyclerAdapter(Activity context, String newFilterName, FilterActionListener listener, int currentIndex, List<Filter> filters, FilterEditListView editListView) {
        this.editListView = editListView;
        newFilterNames = newFilterName;
        DebugLog.logError(FilterEditRecyclerAdapter.class.getSimpleName(), "newFilterNameList " + newFilterName);
        this.listener = listener;
        this.activity = context;
        stampManager = StampPrefs.getInstance(context.getApplicationContext());
        inflater = LayoutInflater.from(context.getApplicationContext());
        // With a supplied filter list the adapter shows it; otherwise it hands itself to the
        // listener so shop packages can be pushed in later through addShopResources.
        if (filters != null && filters.size() > 0) {
            originalFilters.addAll(filters);
        } else {
            listener.onAdapterAttached(this);
        }
        // Builds items right away, so getItemCount is valid before any shop data arrives.
        rebuildItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The key is the view type: 2, 4 or 8.
        return (Integer) items.get(position).getKey();
    }

    /**
     * Handles shop resource events: action 1 drops the shop row with the same name, rebuilds and
     * shifts the selection, and action 2 selects the package's first filter.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(final ResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return;
        }
        // The lists change on the UI thread only, where the RecyclerView reads them.
        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(() -> onShopResourceInfoEventAttached(resourceInfo));
            return;
        }

        // 4: filter resource category
        if (resourceInfo.getCategory() != 4) {
            return;
        }


        DebugLog.logError("FilterEditRecyclerAdapt", "onShopResourceInfoEventAttached  resourceName = " + resourceInfo.getResourceName());

        switch (resourceInfo.getAction()) {
            case 1:
                DebugLog.logError("FilterEditRecyclerAdapt", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
                boolean isAssets = ResourcePaths.isResourceInAssets(activity, resourceInfo);
                // Number of shop rows before any removal, used to find where the all-filters
                // section starts.
                int currentIndex = resourceInfos.size();
                // Matches a shop entry whose event name equals this resource's name; that row is
                // removed below.
                int deleteResInfoIndex = indexOfResource(resourceInfo.getResourceName());
                boolean isNeedChange = false;
                if (deleteResInfoIndex != -1) {
                    resourceInfos.remove(deleteResInfoIndex);
                    isNeedChange = true;
                }
                int moveLen = 0;
                // The selection moves only when it lies in the all-filters section, past the shop
                // and favorite rows. The category is looked up by resource directory when the
                // package is bundled in assets, else by its resource key.
                if (currentPosition >= currentIndex + favoriteFilters.size()) {
                    //计算 偏移量
                    final FilterListLoader categoryResult = EffectInitializer.getFilterCategory(isAssets ? ResourcePaths.getResourceDir(resourceInfo) : ResourcePaths.getResourceKey(resourceInfo));
                    if (categoryResult != null) {
                        final ArrayList<Filter> filtersfilters = categoryResult.getFilters();
                        if (filtersfilters != null) {
                            moveLen = filtersfilters.size();
                        }
                    }
                }
                // Shift equals the category's filter count, less one when a shop row was removed
                // ahead of the selection. E.g. a 6-filter category and one removed row give 5, so
                // a selection at 10 moves to 15.
                int offset = isNeedChange ? moveLen - 1 : moveLen;
                updateWithOffset(offset);
                break;
            case 2:
                //使用以后 后面的filter 都不选中，并把当前的选中
                DebugLog.logError("FilterEditRecyclerAdapt", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                FilterListLoader categoryResult = EffectInitializer.getFilterCategory(ResourcePaths.isResourceInAssets(activity, resourceInfo) ? ResourcePaths.getResourceDir(resourceInfo) : ResourcePaths.getResourceKey(resourceInfo));
                DebugLog.logError("FilterEditRecyclerAdapt", "FilterCategory null " + (categoryResult == null));
                if (categoryResult != null) {
                    ArrayList<Filter> result = categoryResult.getFilters();
                    if (result != null && !result.isEmpty()) {
                        // A key-4 pair for the package's first filter; indexOf finds its row in
                        // the all-filters section through ResourcePair equality.
                        ResourcePair selectItem = new ResourcePair(4, result.get(0));
                        int selectedPosition = items.indexOf(selectItem);
                        // When the filter has no row, the current selection is kept.
                        currentPosition = selectedPosition < 0 ? currentPosition : selectedPosition;
                        //更新缓存的position
                        CameraConfig.getInstance(activity).setLastFilterIndex(getCurrentFilterIndex());
                        if (null != listener) {
                            listener.onFilterPositionChanged(getCurrentFilterIndex(), getFilterAt(getCurrentFilterIndex()));
                        }
                        notifyDataSetChanged();
                        if (editListView != null && editListView.getmRecyclerView() != null) {
                            editListView.getmRecyclerView().scrollToPosition(selectedPosition);
                        }
                    }
                }
                break;
            default:
                //action 不对 不处理
                break;
        }
    }

    /**
     * Rebuilds items from scratch in the order shop rows, favorite rows, filter rows, reloading
     * favorites from the engine. currentPosition is left alone, so callers shift it themselves.
     * E.g. 2 shop rows, 3 favorites and 20 filters give 25 rows with lastFavoriteIndex 4. With no
     * favorites it lands on the last shop row, or -1 when both sections are empty.
     */
    private synchronized void rebuildItems() {

        // If the original list is empty, use the filter list of the render engine
        filters = originalFilters.size() == 0 ? EffectInitializer.getAllFilters() : originalFilters;
        favoriteFilters = EffectInitializer.getFavoriteFilters();

        items.clear();

        List<ResourcePair> favoritePairList = createFilterItems(favoriteFilters, true);
        List<ResourcePair> pairList = createFilterItems(filters, false);
        List<ResourcePair> resourceInfosList = createResourceItems(resourceInfos);

        // The create helpers return null for empty input, so empty sections are skipped.
        if (resourceInfosList != null) {
            items.addAll(resourceInfosList);
        }
        if (favoritePairList != null) {
            items.addAll(favoritePairList);
        }

        if (pairList != null) {
            items.addAll(pairList);
        }

        lastFavoriteIndex = resourceInfos.size() + favoriteFilters.size() - 1;
    }

    /**
     * Rebuilds, shifts the selection by offset and notifies on the UI thread, posting the
     * notification when called from another thread.
     */
    private void updateWithOffset(int offset) {
        rebuildItems();
        currentPosition += offset;
        if (ThreadUtil.isMainThread()) {
            notifyDataSetChanged();
        } else {
            activity.runOnUiThread(new NotifyDataSetChangedRunnable(this));
        }
    }

    /**
     * Scans only the filters list for the engine's current filter, falling back to the engine
     * default when none matches or the list is empty.
     */
    public Filter getSelectedFilter() {
        if (filters != null && filters.size() > 0) {
            for (Filter f : filters) {
                if (EffectInitializer.isCurrentFilter(f)) {
                    return f;
                }
            }
        }
        return EffectInitializer.getDefaultFilter();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.adedit_filter_edit_item, parent, false));
    }

    private int indexOfResource(String string) {
        for (int i = 0; i < resourceInfos.size(); i++) {
            if (resourceInfos.get(i).getEventname().equals(string)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows excluding shop packages, i.e. favorite rows plus filter rows.
     */
    public int getFilterItemCount() {
        return items.size() - resourceInfos.size();
    }

    /**
     * Converts a position that excludes shop rows into an adapter position; e.g. 3 with 2 shop
     * rows gives 5.
     */
    public int toAdapterPosition(int viewPosition) {
        final int result = viewPosition + resourceInfos.size();
        return result;
    }

    /**
     * Returns null rather than an empty list for null or empty input; isComposite picks the
     * favorite key.
     */
    private List<ResourcePair> createFilterItems(List<Filter> filterList, boolean isComposite) {
        // 防止传进来的data 为null
        if (filterList == null || filterList.isEmpty()) {
            return null;
        }
        List<ResourcePair> listPair = new ArrayList<>(filterList.size());
        for (Filter filter : filterList) {
            listPair.add(createFilterItem(filter, isComposite));
        }
        return listPair;
    }

    // Item keys: 2 favorite filter, 4 filter, 8 shop resource
    private ResourcePair<Integer, Filter, Object> createFilterItem(Filter filter, boolean isFavorite) {
        return new ResourcePair<Integer, Filter, Object>(
                isFavorite ? 2 : 4, filter);
    }

    private List<ResourcePair> createResourceItems(List<ResourceInfo> resourceInfoList) {
        // 防止传进来的data 为null
        if (resourceInfoList == null || resourceInfoList.isEmpty()) {
            return null;
        }
        List<ResourcePair> listPair = new ArrayList<>(resourceInfoList.size());
        for (ResourceInfo resourceInfo : resourceInfoList) {
            listPair.add(new ResourcePair(Integer.valueOf(8), resourceInfo));
        }
        return listPair;
    }

    /**
     * Takes a filter index and stores it as an adapter position by adding the shop row count; e.g.
     * 3 with 2 shop rows selects row 5.
     */
    public void setSelectedPosition(int position) {
        currentPosition = position + resourceInfos.size();
        notifyDataSetChanged();
    }

    /**
     * 添加更多家订阅的滤镜资源
     *
     * @param filterRespInfos 新加入的资源
     * @param filterIndex     resource category; only the filter category is added
     */
    @Override
    public void addShopResources(List<ResourceInfo> list, int type) {
        // Delegates to addResources, which applies the category check and the UI-thread hand-off.
        addResources(list, type);
    }

    /**
     * Ignores null or empty lists and any category other than filters (4).
     */
    public void addResources(final List<ResourceInfo> filterRespInfos, final int filterIndex) {
        if (filterRespInfos == null || filterRespInfos.isEmpty()) {
            return;
        }
        if (filterIndex != 4) {
            return;
        }
        // The shop's list arrives on its loader thread; the lists change on the UI thread only.
        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(() -> addResources(filterRespInfos, filterIndex));
            return;
        }
        if (!filterRespInfos.isEmpty()) {
            resourceInfos.addAll(filterRespInfos);
        }
        // The new items go before the selection, which moves by the number just added.
        updateWithOffset(filterRespInfos.size());
    }

    public void setSelectionVisible(boolean selectionVisible) {
        this.selectionVisible = selectionVisible;
        // Rebinds every row so the selected row switches between selected state and cover.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        String itemText = "";

        // Adds 12dp on the end side of the row: left in right-to-left layouts, right otherwise.
        if (CommonUtil.isRtlLayout()) {
            holder.filterItemView.setPadding(DensityUtil.dp2px(activity, 12.0F), 0, 0, 0);
        } else {
            holder.filterItemView.setPadding(0, 0, DensityUtil.dp2px(activity, 12.0F), 0);
        }
        final int itemViewType = getItemViewType(position);
        ResourcePair item = null;
        switch (itemViewType) {
            case 1:
                break;
            case 4:
            case 2:
                item = items.get(position);
                Filter mFilter = (Filter) item.getValue();
                String enName = ((Filter) item.getValue()).getName();
                // Uses the localized name when EditConfig has a locale, else the default name.
                String name = null == EditConfig.getInstance().getLocale() ? enName : mFilter.getName(EditConfig.getInstance().getLocale());
                itemText = name;
                holder.filterItemView.setFilterThumb(((Filter) item.getValue()).getThumbnail());
                holder.filterItemView.setFilter((Filter) item.getValue());
                // A key-4 row is also marked favorite when its filter is in favoriteFilters.
                holder.filterItemView.setFavorite(itemViewType == 2 || favoriteFilters.contains(mFilter));
                break;
            case 8:
                item = items.get(position);
                itemText = ((ResourceInfo) item.getValue()).getTitle();
                holder.filterItemView.setShopResourcePackageV2((ResourceInfo) item.getValue());
                // Requests the package thumbnail resized to the screen width.
                holder.filterItemView.setThumb(BitmapServerUtil.getResizedUrl(((ResourceInfo) item.getValue()).getThumburl(), ScreenSizeUtil.getScreenWidth()));
                holder.filterItemView.setFavorite(false);
                break;
        }
        holder.filterItemView.setFilterName(itemText, "#7d7d7d");
        holder.filterItemView.setItem(item);
        holder.filterItemView.setTag(item);
        // The view id is the adapter position, so it is reset on every bind.
        holder.filterItemView.setId(position);

        // Only the selected row shows a cover or selected state; every other row hides the cover,
        // since holders are reused.
        if (currentPosition == position) {
            if (selectionVisible) {
                holder.filterItemView.showSelectedState();
            } else {
                holder.filterItemView.showCover();
            }
        } else {
            holder.filterItemView.hideCoverIcon();
        }

        // Only the last favorite row is widened with a divider; all others are reset to compact
        // because holders are reused.
        if (position == lastFavoriteIndex) {
            holder.setExpandedLayout();
        } else {
            holder.setCompactLayout();
        }


        if (isFilterItemType(itemViewType)) {
            Filter filter = (Filter) item.getValue();
            // Filters of type 1 show the lock icon.
            if (filter.getType() == 1) {
                holder.filterItemView.showLockIcon();
            } else {
                holder.filterItemView.hideLockIcon();
            }

            if (newFilterNames != null
                    && ((Filter) item.getValue()).getEnglishName() != null
                    && newFilterNames.contains(((Filter) item.getValue()).getEnglishName())) {
                holder.filterItemView.setAsNew();
            } else {
                holder.filterItemView.clearNewFlag();
            }

        }

        // A fresh listener captures this bind's position, so moved rows must be rebound to stay
        // correct.
        holder.filterItemView.setOnClickListener(new ItemClickListener(this, position));

        if (!boundItemViews.contains(holder.filterItemView)) {
            boundItemViews.add(holder.filterItemView);
        }
    }

    /**
     * Asks the listener to fetch the package, passing a ResourceItemHolder bound to this row view
     * and package as the callback.
     */
    void downloadResource(FilterListItemView filterItemView, final ResourceInfo item) {
        if (null != listener) {
            listener.requestResource(item, new ResourceItemHolder(this, filterItemView, item));
        }
    }

    @Override
    public void onViewRecycled(FilterViewHolder holder) {
        super.onViewRecycled(holder);
        // Keeps boundItemViews limited to views that are still bound.
        boundItemViews.remove(holder.filterItemView);
    }

    /**
     * Adds a favorite when a key-4 row is toggled and no favorite row exists for the filter;
     * otherwise it removes the filter's favorite row.
     */
    void toggleFavorite(FilterListItemView filterItemView, ResourcePair<Integer, Filter, Object> item) {

        final Filter filter = item.getValue();
        final ResourcePair<Integer, Filter, Object> mItem = createFilterItem(filter, true);

        if (item.getKey() == 4 && !items.contains(mItem)) {
            updating = false;
            // Rebinds the old last favorite row first so it returns to the compact layout.
            notifyItemChanged(lastFavoriteIndex);
            favoriteFilters.add(filter);
            lastFavoriteIndex = favoriteFilters.isEmpty() ? -1 : resourceInfos.size() + favoriteFilters.size() - 1;
            // New favorites go at the end of the favorites section; e.g. 2 shop rows and 3
            // favorites move lastFavoriteIndex from 4 to 5 and insert at 5.
            items.add(lastFavoriteIndex, mItem);

            // The inserted row pushes the selected row down by one.
            currentPosition++;

            filterItemView.setFavorite(true, true);

            notifyItemInserted(lastFavoriteIndex);
            // Rebinds every row from the insertion point to the end, so their stored positions
            // (view id, click listener) match their new places.
            notifyItemRangeChanged(lastFavoriteIndex, items.size() - lastFavoriteIndex);
            listener.onFavoritesChanged();
            updating = true;

            HashMap<String, String> result = new HashMap<>();
            result.put("filter_name", filter.getName());
            StatOnEvent.onEvent(activity, "filter_list_favorite", result);
        } else {
            filterItemView.setFavorite(false);
            favoriteFilters.remove(filter);
            //更新收藏夹位置 -1表示没有收藏
            lastFavoriteIndex = favoriteFilters.isEmpty() ? -1 : resourceInfos.size() + favoriteFilters.size() - 1;
            // Removes the key-2 pair for this filter, matched by equality, whichever row was
            // tapped.
            items.remove(mItem);

            if (item.getKey() == 4) {
                // Toggling from a key-4 row removes a favorite row above it, so the selection
                // moves up one.
                currentPosition--;
            } else {
                // if It is an unfavorite from selected items,
                //  We need to update the current selected position.
                currentPosition = favoriteFilters.isEmpty() ? currentPosition : currentPosition - 1;
                // Keeps the selection off the shop rows: with 2 shop rows and favorites at 2 and
                // 3, unfavoriting the selected row 2 moves it to 1, which this pushes back to 2.
                currentPosition = currentPosition == resourceInfos.size() - 1 ? currentPosition + 1 : currentPosition;
                if (null != listener) {
                    listener.onFilterPositionChanged(getCurrentFilterIndex(), getFilterAt(getCurrentFilterIndex()));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Takes a filter index (favorites first, then all filters) and clamps it into range. E.g. with
     * 3 favorites and 20 filters, 5 gives filters[2], 30 clamps to 22 and gives filters[19], and
     * -4 gives favorites[0].
     */
    public Filter getFilterAt(int position) {
        // An empty filters list is refilled from the engine before indexing.
        if (this.filters != null && this.filters.isEmpty()) {
            this.filters = EffectInitializer.getAllFilters();
        }
        int adjustPosition = position;
        if (adjustPosition >= (favoriteFilters.size() + filters.size())) {
            adjustPosition = favoriteFilters.size() + filters.size() - 1;
        }
        if (adjustPosition < 0) {
            adjustPosition = 0;
        }
        int favSize = favoriteFilters.size();
        if (adjustPosition < favSize) {
            return favoriteFilters.get(adjustPosition);
        } else {
            if (this.filters != null && this.filters.size() != 0) {
                return filters.get(adjustPosition - favSize);
            } else {
                // Reached only when filters is still empty and the index is past the favorites.
                return null;
            }
        }
    }

    /**
     * E.g. currentPosition 5 with 2 shop rows gives filter index 3.
     */
    public int getCurrentFilterIndex() {
        return currentPosition - resourceInfos.size();
    }

    /**
     * Rebuilds the semicolon list without exact matches, with each kept name followed by ';':
     * "a;b;c" minus "b" gives "a;c;". Expects newFilterNames to be non-null.
     */
    public void removeNewFilterName(String newFilterName) {
        int len = newFilterNames.split(";").length;
        String newNames = "";
        for (int i = 0; i < len; i++) {
            if (!((newFilterNames.split(";"))[i].equals(newFilterName))) {
                newNames += (newFilterNames.split(";"))[i] + ";";
            }
        }
        newFilterNames = newNames;
    }

    void scrollToFilter(int position, Filter filter) {
        // 62dp matches the compact row width set by FilterViewHolder; these widths, the visible
        // range and the item count are handed to ScrollAlignRunnable.
        int sideWidth = DensityUtil.dp2px(activity, 62.0F);
        int itemWidth = DensityUtil.dp2px(activity, 70.0F);

        int itemCount = getItemCount();
        int lastVisibleItemPosition = editListView.getLastVisibleItemPosition();
        int firstVisibleItemPosition = editListView.getFirstVisibleItemPosition();
        lastVisibleHolder = editListView.getmRecyclerView().findViewHolderForAdapterPosition(lastVisibleItemPosition);
        firstVisibleHolder = editListView.getmRecyclerView().findViewHolderForAdapterPosition(firstVisibleItemPosition);
        ScrollAlignRunnable align = new ScrollAlignRunnable(this, lastVisibleItemPosition,
                firstVisibleItemPosition, itemWidth, position, filter, sideWidth, itemCount);
        // The list aligns now when the visible holders are laid out; else it retries once they are.
        if (lastVisibleHolder == null || firstVisibleHolder == null) {
            editListView.getmRecyclerView().postDelayed(align, 100L);
        } else {
            align.run();
        }

    }

    /**
     * Each row is long-clickable and starts at the 62dp compact width.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        FilterListItemView filterItemView;

        FilterViewHolder(View itemView) {
            super(itemView);
            itemView.setLongClickable(true);
            filterItemView = (FilterListItemView) itemView.findViewById(R.id.item_filter_edit_list);
            itemView.getLayoutParams().width = DensityUtil.dp2px(itemView.getContext(), 62.0F);
        }

        void setCompactLayout() {
            // resetPadding clears the end padding set in onBindViewHolder, so only right-to-left
            // layouts get 12dp padding back here.
            filterItemView.resetPadding();
            if (CommonUtil.isRtlLayout()) {
                filterItemView.setPadding(DensityUtil.dp2px(filterItemView.getContext(), 12.0F), 0, 0, 0);
            }
            itemView.getLayoutParams().width = DensityUtil.dp2px(itemView.getContext(), 62);
        }

        /**
         * Widens the row to 73dp and shows the divider that closes the favorites section.
         */
        void setExpandedLayout() {
            filterItemView.showDivider();
            if (CommonUtil.isRtlLayout()) {
                filterItemView.setPadding(0, 0, 0, 0);
            }
            itemView.getLayoutParams().width = DensityUtil.dp2px(itemView.getContext(), 73);
        }
    }

    /**
     * True for the keys whose value is a Filter (2 and 4), false for shop rows (8).
     */
    public boolean isFilterItemType(int type) {
        switch (type) {
            case 4:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Callbacks to the host; onAdapterAttached receives the adapter when it is built without a
     * filter list.
     */
    public interface FilterActionListener {
        void onFavoritesChanged();

        void onFilterPositionChanged(int index, Filter filter);

        void requestResource(ResourceInfo resourceInfo, ResourceError resourceError);

        void onAdapterAttached(FilterDataListener adapter);
    }
}
