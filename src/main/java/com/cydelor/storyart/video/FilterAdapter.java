/*
 * Backs a horizontal RecyclerView of filter thumbnails arranged as collapsible groups: group rows
 * (TYPE_1) own child rows (TYPE_2), and an expanded group has its children spliced into
 * visibleItems right after it. The constructor builds the groups from FilterRenderer.getFilters(),
 * sorts them by a fixed name order and pre-expands the group holding the initially selected
 * filter. Taps, moveSelection, selectByName and selectFilter all change selectedIndex,
 * selectedName, expandedName and visibleItems and then notify the adapter. onBindViewHolder reads
 * those same fields to draw the selection markers and lock icons.
 */
package com.cydelor.storyart.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FilterRenderer;
import com.cydelor.advanceditor.editbase.network.BitmapUtils;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.storyart.R;
import com.cydelor.storyart.config.StoryPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Monitor held by getItemCount and selectFilter while they read or rebuild visibleItems.
     */
    private final static Object LOCK =new Object();

    /**
     * Maps a group name to its thumbnail drawable; it is looked up only for groups listed in
     * filterNames.
     */
    private HashMap<String, Integer> thumbMap;
    /**
     * Every group row plus the standalone Origin row, sorted by order; child rows live in each
     * group's children list, not here.
     */
    private List<FilterItem> parentItems = new ArrayList<>();
    /**
     * Rows actually shown: parentItems, with the expanded group's children inserted right after
     * it. Indexes into this list are adapter positions.
     */
    List<FilterItem> visibleItems = new ArrayList<>();
    /**
     * Fixed group order: a group's index here becomes its sort order, and any parent name not
     * listed here causes its filters to be dropped.
     */
    private List<String> filterNames = new ArrayList<>();
    /**
     * Background colours for group labels, picked by adapter position modulo 5.
     */
    private final static String COLORS[] = {"#312723", "#48352F", "#77564C", "#77614C", "#5E6450"};

    private FilterSelectListener listener;

    private LayoutInflater inflater;

    private RecyclerView recyclerView;

    /**
     * Read at bind time to decide whether paid filters (type 1) show a lock.
     */
    private StoryPreferences filterManager = StoryPreferences.getInstance();

    /**
     * This is an index into visibleItems, so it shifts whenever a group before it expands or
     * collapses.
     */
    int selectedIndex = 0; // 当前选择的位置
    /**
     * Name of the last filter reported as selected; it marks the selected child row and stops a
     * repeated tap on the same filter from firing the listener again.
     */
    private String selectedName;

    private String expandedName; //expanded的是哪个item

    int scrollDirection = 0; //点击item时，向前还是向后

    /**
     * If selectedFilterName matches no child, no group is expanded and selectedIndex stays 0.
     */
    public FilterAdapter(Context context,
                         FilterSelectListener listener,
                         RecyclerView recyclerView,
                         String selectedFilterName) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.recyclerView = recyclerView;

        thumbMap = new HashMap<>();
        thumbMap.put("Origin", R.drawable.filter_origin_thumb);
        thumbMap.put("Classic", R.drawable.filter_classical_thumb);
        thumbMap.put("LOMO", R.drawable.filter_lomo_thumb);
        thumbMap.put("Simple", R.drawable.filter_simple_thumb);
        thumbMap.put("Time", R.drawable.filter_time_thumb);
        thumbMap.put("Fade", R.drawable.filter_fade_thumb);
        thumbMap.put("Default", R.drawable.filter_default_thumb);
        thumbMap.put("Flower", R.drawable.filter_flower_thumb);
        thumbMap.put("Sexy", R.drawable.filter_sex_thumb);
        thumbMap.put("Smile", R.drawable.filter_smile_thumb);
        thumbMap.put("Girlfriend", R.drawable.filter_girlfriend_thumb);
        thumbMap.put("PartyNow", R.drawable.filter_partynow_thumb);
        thumbMap.put("Pixel", R.drawable.filter_pixel_thumb);

        filterNames.clear();
        filterNames.add("Origin");
        filterNames.add("Classic");
        filterNames.add("Default");
        filterNames.add("LOMO");
        filterNames.add("Simple");
        filterNames.add("Time");
        filterNames.add("Fade");
        filterNames.add("Flower");
        filterNames.add("Sexy");
        filterNames.add("Smile");
        filterNames.add("Girlfriend");
        filterNames.add("PartyNow");
        filterNames.add("Pixel");

        int expandedIndex = 0;

        FilterItem expandedFilterItem = null; // 当前应该展开的大滤镜项

        List<Filter> effectFilters = FilterRenderer.getFilters();

        FilterItem filterItem = null;

        // Each filter joins the group with the same parent name, or creates that group the first
        // time the name appears; the lookup is a linear scan over parentItems.
        for (Filter filter : effectFilters) {
            String filterName = filter.getParentName();
            // Filters without a parent name are skipped entirely, even one named Origin.
            if (filterName == null) {
                continue;
            }

            filterItem = null;
            for (FilterItem parentItem : parentItems) {
                if (filterName.equals(parentItem.getName())) {
                    filterItem = parentItem;
                    break;
                }
            }

            if (filterItem == null) {
                // A parent name missing from filterNames drops this filter and creates no group.
                if (!filterNames.contains(filterName)) {
                    continue;
                }
                // A group's order is its filterNames index, e.g. Default gets 2 and LOMO 3, so
                // Default sorts before LOMO.
                filterItem = new FilterItem(filterName, FilterItem.TYPE_1,
                        filterNames.indexOf(filterName));
                filterItem.setThumb(
                        BitmapUtils.loadRgb565Resource(context.getResources(),
                                thumbMap.get(filterName)));
                parentItems.add(filterItem);
            }

            String name = filter.getEnglishName();
            FilterItem item = new FilterItem(name, FilterItem.TYPE_2, -1);
            item.setFilter(filter);

            // A filter named Origin becomes its own top-level row, re-typed TYPE_1 so it acts as a
            // childless parent; its order of -1 sorts it ahead of every group.
            if ("Origin".equals(name)) {
                item.setThumb(BitmapUtils.loadRgb565Resource(context.getResources(),
                        R.drawable.filter_origin_thumb));
                item.setType(FilterItem.TYPE_1);
                parentItems.add(item);
            } else {
                item.setThumb(filter.getThumbnail());
                // This match is exact and case-sensitive, unlike selectByName.
                if (name.equals(selectedFilterName)) {
                    selectedName = selectedFilterName;
                    // 获取当前滤镜的小item编号（当前大item下的第几个）
                    expandedIndex = filterItem.children.size();
                    // 设置应该展开的滤镜（即当前大滤镜）
                    expandedFilterItem = filterItem;
                }
                filterItem.children.add(item);
                // childCount is kept equal to children.size() here; collapseOpenGroup reads it to
                // tell how many rows shifted.
                filterItem.setChildCount(filterItem.getChildCount() + 1);
            }
        }

        // Sorts ascending by order: the Origin row (-1) comes first, then the groups in
        // filterNames order.
        Collections.sort(this.parentItems, new ItemOrderComparator());
        visibleItems.addAll(parentItems);


        // 展开当前应展开的滤镜
        if (isParentItem(expandedFilterItem)) {
            expandedFilterItem.setExpanded(true);
            expandedName = expandedFilterItem.getName();
            // 获取展开了后加载那些小滤镜数据
            int index = visibleItems.indexOf(expandedFilterItem);
            // Children go right after their parent; e.g. a parent at index 2 with expandedIndex 2
            // puts the selected child at 2 + 2 + 1 = 5.
            visibleItems.addAll(index + 1, expandedFilterItem.children);
            // 设置当前选择的滤镜数据为当前大滤镜下的第几个
            selectedIndex = index + expandedIndex + 1;
            recyclerView.scrollToPosition(selectedIndex);
        } else {
            if (visibleItems.size() > 0) {
                // With no match selectedIndex is 0, so the first row's name becomes expandedName.
                expandedName = visibleItems.get(selectedIndex).getName();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the size under LOCK, the same monitor selectFilter holds while it rebuilds the
        // list.
        synchronized(LOCK) {
            return visibleItems.size();
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.filter_item, parent, false));
    }

    /**
     * Case-insensitive check; a null or empty name is never Origin.
     */
    private boolean isOrigin(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        return name.equalsIgnoreCase("Origin");
    }

    /**
     * Searches the children of each row in visibleItems for this name, case-insensitively, then
     * routes the match through selectFilter. Blank names and Origin are ignored, and so is a name
     * with no match.
     */
    public void selectByName(String filterName)
    {
        if(filterName == null || filterName.isEmpty() || filterName.equalsIgnoreCase("Origin")) {
            return;
        }
        boolean selected = false;
        Filter filter = null;

        for(int i = 0; i< visibleItems.size(); i++){
            FilterItem filterItem = visibleItems.get(i);
            List<FilterItem> filters = filterItem.children;

            for(int j=0; j<filters.size(); j++){
                FilterItem subItem = filters.get(j);
                if(filterName.equalsIgnoreCase(subItem.name)){
                    filter = filters.get(j).getFilter();
                    selected = true;
                    break;
                }
            }

            if(selected){
                break;
            }
        }

        if(filter != null){
            selectFilter(filter);
            // selectFilter has moved selectedIndex, so the listener receives the row that
            // selectFilter settled on.
            listener.onFilterSelected(visibleItems.get(selectedIndex).getFilter());
        }
    }

    // 当点击或选中前后项时触发
    final void onItemClick() {

        // 代表点击的是大项
        if (visibleItems.get(selectedIndex).getType2() == FilterItem.TYPE_1) {
            // 将当前展开的滤镜名称(包含当前点击的滤镜)
            expandedName = visibleItems.get(selectedIndex).getName();
            // 当点击大滤镜且为"Origin"滤镜
            if (listener != null && expandedName.equalsIgnoreCase("Origin")) {
                // 关闭所有展开的滤镜
                List<FilterItem> removeList = null;
                // Every group is collapsed; removeList keeps the children of the last group found
                // expanded.
                for (int i=0; i<visibleItems.size(); i++) {
                    FilterItem item = visibleItems.get(i);
                    if (isParentItem(item)) {
                        if (item.expanded) {
                            removeList = item.children;
                        }
                        item.setExpanded(false);
                    }
                }

                // 移除所有的小滤镜
                if (removeList != null) {
                    // removeAll matches by equals, i.e. by name and type, so those child rows
                    // leave the list.
                    visibleItems.removeAll(removeList);
                }


                // The listener is always called here, even if Origin was already selected, unlike
                // the child branch, which checks selectedName first.
                listener.onFilterSelected(visibleItems.get(selectedIndex).getFilter());
                // 将当前选中滤镜的名称保存
                selectedName = visibleItems.get(selectedIndex).getName();
                // 将当前点击的那个滤镜的位置滑动到居中位置
                recyclerView.scrollToPosition(selectedIndex);
                // 重新加载数据，包括选中滤镜下面小圆点
                notifyDataSetChanged();
            } else { //点击一级滤镜，如果未展开，展开。1.往后点击滤镜收起 2.往前点击滤镜收起打开。
                // 如果当前选中的大滤镜被展开，则收起
                if (visibleItems.get(selectedIndex).expanded) {
                    // Children sit after their parent, so collapsing leaves selectedIndex on the
                    // group itself and it needs no adjustment.
                    visibleItems.get(selectedIndex).setExpanded(false);
                    visibleItems.removeAll(visibleItems.get(selectedIndex).children);
                    notifyDataSetChanged();
                    //收起时紧接着点击上一个
                    if (scrollDirection == -1) {
                        // When moving backward, the collapse is followed by selecting the previous
                        // row through a recursive call.
                        selectedIndex--;
                        onItemClick();
                    }
                } else {
                    // 收起已展开的大滤镜
                    int removeFilterCount = collapseOpenGroup(selectedIndex);

                    // 展开当前选中的大滤镜
                    int position = selectedIndex - removeFilterCount;
                    // Example: if a group before this one was open with 4 children and
                    // selectedIndex was 7, this group is now at 3 and its children start at 4.
                    visibleItems.addAll(position + 1, visibleItems.get(position).children);
                    visibleItems.get(position).setExpanded(true);

                    // 滑动展搜到相应位置
                    int firstCompletelyVisibleItemPosition = position - ((LinearLayoutManager)
                            recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The group's offset from the first visible row picks the on-screen child view
                    // that is used for scrolling.
                    selectedIndex = position;
                    // If rows before it were removed, the list jumps straight to the group;
                    // otherwise it smooth-scrolls by the group view's left offset, which brings
                    // the group to the start of the list.
                    if (removeFilterCount > 0) {
                        recyclerView.scrollToPosition(position);
                    } else {
                        // The range check keeps getChildAt within the attached views, so a group
                        // that is off screen is not scrolled.
                        if (firstCompletelyVisibleItemPosition >= 0 &&
                                firstCompletelyVisibleItemPosition < recyclerView.getChildCount()) {
                            View first = recyclerView.getChildAt(firstCompletelyVisibleItemPosition);
                            int left = first.getLeft();
                            recyclerView.smoothScrollBy(left, 0);
                        }
                    }

                    notifyDataSetChanged();
                    //展开时紧接着点击下一个
                    if (scrollDirection == -1 || scrollDirection == 1) {
                        // Going backward lands on the group's last child (position + child count);
                        // going forward lands on its first child (position + 1). scrollDirection
                        // is cleared before the nested call.
                        selectedIndex = scrollDirection == -1 ?
                                selectedIndex + visibleItems.get(position).children.size() : selectedIndex + scrollDirection;
                        scrollDirection = 0;
                        onItemClick();
                    }
                }
            }
            //点击小滤镜
        } else {
            // 触发事件
            if (listener != null && (selectedName == null ||
                    !selectedName.equals(visibleItems.get(selectedIndex).name))) {
                // A child row fires the listener only when its name differs from selectedName, so
                // tapping the current filter again does nothing.
                listener.onFilterSelected(visibleItems.get(selectedIndex).getFilter());
                selectedName = visibleItems.get(selectedIndex).getName();
                recyclerView.scrollToPosition(selectedIndex);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds visibleItems from the group rows, expanding only the group named by the filter's
     * parent, and points selectedIndex at the matching child. A null filter means the first
     * visible row. Nothing changes when the row at selectedIndex already has this name.
     */
    public void selectFilter(Filter filter) {
        synchronized(LOCK) {
            FilterItem filterItem;
            if (filter == null) {
                filterItem = visibleItems.get(0);
                filter = filterItem.filter;
            } else {
                // A probe used only for its name and type, the two fields FilterItem.equals
                // compares; its order is never read.
                filterItem = new FilterItem(filter.getEnglishName(), FilterItem.TYPE_2, 0);
            }
            String tip = filterItem.name;

            if (!visibleItems.get(selectedIndex).getName().equals(tip)) {
                String name = filter.getParentName();
                List<FilterItem> list = new ArrayList<>();
                // Defaults to the first row, which is marked expanded when no group matches the
                // parent name.
                FilterItem first = visibleItems.get(0);
                int len = visibleItems.size();
                for (int i = 0; i < len; i++) {
                    FilterItem item = visibleItems.get(i);
                    if (isParentItem(item)) {
                        item.setExpanded(false);
                        list.add(item);
                        // Origin never pulls in children; a group whose name equals the parent
                        // name adds its children right after itself.
                        if (!isOrigin(tip) && name.equals(item.name)) {
                            list.addAll(item.children);
                            first = item;
                        }
                    }
                }
                visibleItems.clear();
                visibleItems.addAll(list);
                first.setExpanded(true);
                expandedName = first.getName();
                // indexOf uses equals, so it finds the child with this English name and TYPE_2; a
                // miss, such as Origin whose row is TYPE_1, falls back to 0.
                selectedIndex = list.indexOf(filterItem);
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                filterItem = visibleItems.get(selectedIndex);
                // Only selectedName and the scroll position change here; the listener is not
                // called, which is why selectByName calls it after this method.
                if (listener != null && (selectedName == null || !selectedName.equals(filterItem.name))) {
                    selectedName = filterItem.getName();
                    recyclerView.scrollToPosition(selectedIndex);
                }
                // The rows were rebuilt, whether or not the selected name changed.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {

        // Each row's thumbnail and name are set first, then its markers, label colours and lock.
        holder.thumbView.setImageBitmap(visibleItems.get(position).getThumb());
        holder.nameView.setText(visibleItems.get(position).getName());

        // 当前选中的为点入的滤镜
        if (visibleItems.get(position).getType2() == FilterItem.TYPE_2
                && selectedName != null && selectedName.equals(visibleItems.get(position).name)) {
            // A child row whose name equals selectedName gets the selected marker.
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.originSelectedView.setVisibility(View.GONE);
        } else {
            // For other rows, the Origin row gets its own marker while Origin is the expanded
            // name, and the row named by expandedName gets the level marker.
            holder.selectedView.setVisibility(View.GONE);
            if (expandedName != null && expandedName.equalsIgnoreCase("Origin")
                    && visibleItems.get(position).name.equalsIgnoreCase("Origin")) {
                holder.originSelectedView.setVisibility(View.VISIBLE);
                holder.levelSelectedView.setVisibility(View.GONE);
            } else if (expandedName != null && expandedName.equalsIgnoreCase(visibleItems.get(position).name)) {
                holder.originSelectedView.setVisibility(View.GONE);
                holder.levelSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.originSelectedView.setVisibility(View.GONE);
                holder.levelSelectedView.setVisibility(View.GONE);
            }
        }

        if (visibleItems.get(position).getType2() == FilterItem.TYPE_1) {
            // The label colour cycles with adapter position, e.g. position 7 uses COLORS[2].
            holder.nameView.setBackgroundColor(Color.parseColor(COLORS[position % 5]));
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            holder.lockView.setVisibility(View.GONE);
        } else {
            holder.nameView.setBackgroundColor(Color.WHITE);
            holder.nameView.setTextColor(Color.parseColor("#221815"));
            Filter filter = visibleItems.get(position).getFilter();
            boolean lock = false;
            // Type 1 filters are locked unless StoryPreferences reports isVipAds.
            if (filter.getType() == 1 && !filterManager.isVipAds()) {
                lock = true;
            }
            if (lock) {
                holder.lockView.setVisibility(View.VISIBLE);
            } else {
                holder.lockView.setVisibility(View.GONE);
            }
        }

        // A new listener is built on every bind and captures this row's position.
        holder.thumbView.setOnClickListener(new ThumbnailClickListener(this, position));
    }

    // 收起当前已经展开的大滤镜类别，并返回收缩小项的数量
    private int collapseOpenGroup(int position) {
        // Collapses the first expanded group it finds. It returns that group's child count if the
        // group lies before position, and 0 otherwise, because rows before a later group do not
        // move.
        int count = 0;
        for (int i=0; i<visibleItems.size(); i++) {
            FilterItem item = visibleItems.get(i);
            if (isParentItem(item) && item.expanded) {
                count = i < position ? item.getChildCount() : 0;
                visibleItems.removeAll(item.children);
                item.setExpanded(false);
                break;
            }
        }
        return count;
    }

    /**
     * Receives the Filter of the row that was just chosen.
     */
    public interface FilterSelectListener {
        void onFilterSelected(Filter filter);
    }

    /**
     * Holds the views found in filter_item so binding does not look them up again.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        ImageView selectedView;
        ImageView originSelectedView;
        ImageView levelSelectedView;
        ImageView lockView;

        FilterViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.filter_item_image_view);
            nameView = (TextView) itemView.findViewById(R.id.filter_item_text_view);
            selectedView = (ImageView) itemView.findViewById(R.id.filter_item_selected_view);
            originSelectedView = (ImageView) itemView.findViewById(R.id.filter_origin_selected_view);
            levelSelectedView = (ImageView) itemView.findViewById(R.id.filter_level_1_selected_view);
            lockView = (ImageView) itemView.findViewById(R.id.filter_lock_view);
        }
    }

    /**
     * One row: a group (TYPE_1) that holds its children, or a single filter (TYPE_2). The Origin
     * row is TYPE_1, carries a filter and has no children.
     */
    private class FilterItem {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        private Bitmap thumb;
        /**
         * Sort key: the filterNames index for groups and -1 for the Origin row; children also get
         * -1, but they are never sorted.
         */
        private int order;
        private String name;
        private int type;
        private boolean expanded;
        private Filter filter;
        /**
         * Set only by the constructor, which keeps it equal to children.size().
         */
        private int childCount;

        public List<FilterItem> children = new ArrayList<>();
        public FilterItem(String name, int type, int order) {
            this.name = name;
            this.type = type;
            this.order = order;
            expanded = false;
        }

        public int getType2() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * Two items are equal when name and type match, so a probe built from a filter's English
         * name finds its row through indexOf or removeAll.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return super.equals(o);
            }

            FilterItem d = (FilterItem) o;
            return name.equals(d.name) && type == d.type;
        }

        public int getOrder() {
            return order;
        }

        public void setFilter(Filter filter) {
            this.filter = filter;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Filter getFilter() {
            return filter;
        }

        public int getChildCount() {
            return childCount;
        }

        public Bitmap getThumb() {
            return thumb;
        }

        public void setChildCount(int childCount) {
            this.childCount = childCount;
        }

        public void setThumb(Bitmap thumb) {
            this.thumb = thumb;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    //向前向后选择滤镜
    public void moveSelection(int direction) {
        // Before stepping, a collapsed non-Origin group under the cursor is expanded through
        // onItemClick; selectedIndex is then re-synced to selectedName because expanding shifts
        // rows.
        FilterItem selectedItem = selectedIndex >= 0 && selectedIndex < visibleItems.size() ?
                visibleItems.get(selectedIndex) : null;
        if (selectedItem != null && isParentItem(selectedItem) && !isOrigin(selectedItem.name) && !selectedItem.expanded) {
            onItemClick();
        }
        locateSelected();
        scrollDirection = direction;
        // Steps by direction and wraps around: with 10 rows, -1 from 0 gives 9 and +1 from 9 gives
        // 0. onItemClick then handles the row it lands on.
        int position = selectedIndex + direction;
        int tempDirection = position > 0 ? 1 : -1;
        selectedIndex = position;
        if (tempDirection < 0 && position < 0) {
            selectedIndex = getItemCount() - 1;
        }
        if (tempDirection > 0 && position >= getItemCount()) {
            selectedIndex = 0;
        }
        onItemClick();
    }

    /**
     * Null-safe test for a TYPE_1 row, which includes the Origin row.
     */
    private boolean isParentItem(FilterItem filterItem) {
        if (filterItem == null) {
            return false;
        }
        return filterItem.getType2() == FilterItem.TYPE_1;
    }

    /**
     * Moves selectedIndex to the first row named selectedName; it stays unchanged when the name is
     * blank or no such row is shown.
     */
    private void locateSelected() {
        if (TextUtils.isEmpty(selectedName)) {
            return;
        }
        for (int i=0; i<visibleItems.size(); i++) {
            if (selectedName.equals(visibleItems.get(i).name)) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Orders rows by ascending order value.
     */
    class ItemOrderComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            int result = -1;
            FilterItem item1 = (FilterItem) o1;
            FilterItem item2 = (FilterItem) o2;
            if (item1.getOrder() > item2.getOrder()) {
                result = 1;
            }
            return result;

        }
    }
}
