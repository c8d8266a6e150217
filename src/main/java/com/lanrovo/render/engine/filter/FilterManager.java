/*
 * Static helpers over FilterFactory's category and filter lists. The only test applied is whether
 * a path starts with a slash.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.resource.FilterListLoader;
import com.melnetor.filter.FilterFactory;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Views of the filter catalog for the camera and shop: bundled (assets) filters are local, filters
 * under a downloaded (absolute) folder are online.
 */
public class FilterManager {

    /**
     * Whether a filter category of this name ships in the assets.
     */
    public static boolean isAssetFilter(String name) {
        if (name == null) {
            return false;
        }
        for (FilterListLoader category : getFilterItems()) {
            String path = category.getPath();
            // Matches on the last path segment: a relative path filters/retro matches retro but
            // not tro, because of the slash before the name.
            if (path != null && !path.startsWith("/") && path.endsWith("/" + name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter categories, bundled and downloaded.
     */
    public static List<FilterListLoader> getFilterItems() {
        List<FilterListLoader> categories = FilterFactory.getCategories();
        // A null list from the factory becomes a new empty list, so callers can iterate without
        // checks.
        return categories == null ? new ArrayList<FilterListLoader>() : categories;
    }

    public static List<Filter> getLocalFilters() {
        return select(false);
    }

    public static List<Filter> getOnlineFilters() {
        return select(true);
    }

    private static List<Filter> select(boolean online) {
        List<Filter> result = new ArrayList<>();
        for (Filter filter : FilterFactory.getFilters()) {
            String path = filter.getPath();
            // Filters with a null path fall in neither list.
            if (path != null && path.startsWith("/") == online) {
                result.add(filter);
            }
        }
        return result;
    }
}
