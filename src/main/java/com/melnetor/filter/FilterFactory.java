/*
 * Builds and saves the ordered lists of filter categories and filters, keeping them in static
 * fields that every caller shares. init reads category paths saved under an older key and flattens
 * their filters into one list. It moves fixed paths to the top of the default block and splices
 * the bling and particle filters in after the purity filter. It then saves everything under the
 * newer keys and deletes the older entries. getCategories and getFilters rebuild lazily, either
 * from the newer keys or, when nothing is saved, from the built-in category set. Each list is
 * stored in SharedPreferences as a count under a key plus one path per index under that key with
 * the index appended, and without appContext loading and creating yield null or empty lists and
 * nothing is saved.
 */
package com.melnetor.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrovo.render.engine.resource.FilterListLoader;
import com.cydelor.mediabridgelib.bean.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterFactory {

    private static final String TAG = "FilterFactory";

    /**
     * Older key that only init reads; init deletes its entries once they have been moved to the
     * newer keys.
     */
    public static final String CATEGORY_LIST_KEY = "category_list";

    /**
     * Keys that saveAll, getCategories and getFilters write the current lists under.
     */
    public static final String CATEGORY_LIST_KEY_LATEST = "category_list_20180424";
    public static final String FILTER_LIST_KEY_LATEST = "filter_list_20180424";

    public static final String FAVORITE_FILTER_KEY = "favorite_filter_list";

    /**
     * getCategories finds a filter's category by cutting its path at the last separator, so
     * "filters/default/Girly" maps to CATEGORY_DEFAULT.
     */
    public static final String CATEGORY_ORIGIN = "filters/origin";
    public static final String CATEGORY_DEFAULT = "filters/default";
    public static final String CATEGORY_FLOWER = "filters/flower";
    public static final String CATEGORY_SEX = "filters/sex";
    public static final String CATEGORY_SMILE = "filters/smile";
    public static final String CATEGORY_SUN = "filters/sun";
    public static final String CATEGORY_PARTICLE = "filters/particle";
    public static final String CATEGORY_MULTI_EXPO = "filters/multi_expo";
    public static final String CATEGORY_PINKY = "filters/Pinky";
    public static final String CATEGORY_LIGHT = "filters/Light";
    public static final String CATEGORY_ILLUMINE = "filters/Illumine";
    public static final String CATEGORY_FLECK = "filters/Fleck";
    public static final String CATEGORY_FADE = "filters/Fade";

    public static final String CATEGORY_ART = "filters/art";
    public static final String CATEGORY_TIME = "filters/time";
    public static final String CATEGORY_LEICA = "filters/leica";
    public static final String CATEGORY_COLOR = "filters/color";
    public static final String CATEGORY_OLD = "filters/old";
    public static final String CATEGORY_LOMO = "filters/lomo";
    public static final String CATEGORY_GIRLFRIEND = "filters/girlfriend";
    public static final String CATEGORY_SIMPLE = "filters/simple";
    public static final String CATEGORY_PIXEL = "filters/pixel";

    public static Filter selectedFilter = null;
    private static final String[] styleNames = {"art", "film", "time", "leica", "color", "old", "lomo", "fresh", "shine", "bling",};

    public static Filter lastFilter = null;
    public static Filter currentFilter = null;
    public static Filter previousFilter = null;
    public static Filter defaultFilter = null;

    private static SharedPreferences preferences = null;
    private static Context appContext = null;

    /**
     * Paths init puts first, in this order, in the bling block; "filters/bling" has no category
     * constant and no loader in createCategories.
     */
    private static String[] blingFilterPaths = new String[]{
        "filters/bling/Origin",
        "filters/bling/Multi",
        "filters/bling/Gold"
    };

    /**
     * Paths init puts first, in this order, in the particle block, which follows the bling block.
     */
    private static String[] particleFilterPaths = new String[]{
        "filters/particle/star",
        "filters/particle/snow",
        "filters/particle/flower",
        "filters/particle/music",
        "filters/particle/Ariel",
        "filters/particle/Elsa",
        "filters/particle/Aurora" ,
        "filters/particle/Belle"
    };

    /**
     * Paths init moves to the top of the default block, in this order, whether or not the saved
     * default category held them.
     */
    private static String[] defaultFilterPaths = new String[]{
        "filters/default/Girly",
        "filters/default/new001",
        "filters/default/miracle",
        "filters/default/new002",
        "filters/default/Glimmer",
        "filters/default/new2",
        "filters/default/purity",
        "filters/default/violet"
    };

    static boolean initialized = false;
    /**
     * Current category list, replaced by init and by each getCategories call.
     */
    private static List<FilterListLoader> categoryList;

    /**
     * Rebuilt on every createCategories call from the cached loaders below.
     */
    private static FilterListLoader[] categoryArray  = null;

    /**
     * Each loader is created once by createCategories and reused on later calls.
     */
    private static FilterListLoader originCategory    = null;
    private static FilterListLoader defaultCategory  = null;
    private static FilterListLoader flowerCategory   = null;
    private static FilterListLoader sexCategory      = null;
    private static FilterListLoader smileCategory    = null;
    private static FilterListLoader sunCategory      = null;
    private static FilterListLoader particleCategory = null;
    private static FilterListLoader multiExpoCategory   = null;
    private static FilterListLoader pinkyCategory    = null;
    private static FilterListLoader lightCategory    = null;
    private static FilterListLoader illumineCategory = null;
    private static FilterListLoader fleckCategory    = null;
    private static FilterListLoader fadeCategory     = null;

    private static FilterListLoader artCategory      = null;
    private static FilterListLoader timeCategory     = null;
    private static FilterListLoader leicaCategory    = null;
    private static FilterListLoader colorCategory    = null;
    private static FilterListLoader oldCategory      = null;
    private static FilterListLoader lomoCategory     = null;
    private static FilterListLoader girlfriendCategory     = null;
    private static FilterListLoader simpleCategory    = null;
    private static FilterListLoader pixelCategory    = null;

    /**
     * Flattened filter list cached across calls; getFilters rebuilds it only when it is null or
     * empty.
     */
    private static List<Filter> filterList = null;
    private static List<Filter> favoriteFilterList = null;

    public static void init(Context context) {
        appContext = context;
        // A count of 0 under the older key means there is nothing to move, so loadCategoryList
        // returns null and init stops here without touching filterList.
        categoryList = loadCategoryList(CATEGORY_LIST_KEY);
        if (categoryList == null || categoryList.size() == 0) {
            return;
        }

        filterList = new ArrayList<>();
        List<Filter> defaultFilterList = null;
        List<Filter> blingFilterList = null;
        List<Filter> particleFilterList = null;

        // The default category is both recorded and added, while the bling and particle categories
        // are kept out of filterList so they can be spliced in later at a fixed place.
        for (FilterListLoader category : categoryList) {
            if (category.getPath().equals(CATEGORY_DEFAULT)) {
                defaultFilterList = category.getFilters();
            }

            if (category.getPath().equals("filters/bling")) {
                blingFilterList = category.getFilters();
                continue;
            }

            if (category.getPath().equals(CATEGORY_PARTICLE)) {
                particleFilterList = category.getFilters();
                continue;
            }

            if (category.getFilters() != null) {
                filterList.addAll(category.getFilters());
            }
        }

        if (defaultFilterList!=null && defaultFilterList.size()>0) {
            //Re-order Girly at top
            int index = filterList.indexOf(defaultFilterList.get(0));
            // The block goes back where its first filter sat, and indexOf and remove match by
            // Filter.equals, so a Filter built from a path removes the loaded filter equal to it.
            filterList.removeAll(defaultFilterList);
            List<Filter> topFilters = new ArrayList<>(defaultFilterList.size());
            // For a saved default category [purity, X, Girly], purity and Girly are removed here
            // and the eight paths are prepended, giving Girly, new001, miracle, new002, Glimmer,
            // new2, purity, violet, X.
            for (String path : defaultFilterPaths) {
                Filter filter = new Filter(context, path);
                topFilters.add(filter);
                defaultFilterList.remove(filter);
            }
            defaultFilterList.addAll(0, topFilters);
            filterList.addAll(index, defaultFilterList);
        }

        //Insert bling filters right after the purity filter
        int index = filterList.indexOf(new Filter(context, "filters/default/purity"));
        // Bling and particle filters are inserted only when purity is in filterList; otherwise
        // both blocks are left out.
        if (index != -1) {
            // Insertion starts just after purity, so with purity at position 5 the bling filters
            // take positions 6 onward.
            index++;
            List<Filter> blingFilters = prependFilters(blingFilterPaths, blingFilterList);
            if (blingFilters != null && blingFilters.size() > 0) {
                filterList.addAll(index, blingFilters);
                // index moves past the bling block so the particles follow it; when bling is null
                // or empty, the particles go right after purity.
                index += blingFilters.size();
            }

            //Then the particle filters
            List<Filter> particleFilters = prependFilters(particleFilterPaths, particleFilterList);
            if (particleFilters != null && particleFilters.size() > 0) {
                filterList.addAll(index, particleFilters);
            }
        }
        // Lists are written under the newer keys first, and clearing the older count afterwards
        // makes the next init return at the load step.
        saveAll();
        removeCategoryFile(categoryList, CATEGORY_LIST_KEY);
    }

    /**
     * Loads the saved category list or, when none is saved, builds the built-in set and saves it,
     * then puts at the front a loader for each category of a cached filter that the list lacks.
     */
    public static List<FilterListLoader> getCategories(){
        categoryList = loadLatestCategories();
        if (categoryList == null) {
            categoryList = new ArrayList<>();
            FilterListLoader[] categories = createCategories();
            // createCategories returns null when appContext is null, which leaves an empty list
            // and saves nothing.
            if (categories != null && categoryList != null){
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i] != null) {
                        categoryList.add(categories[i]);
                    }
                }
                //保存
                saveCategoryFile(appContext, categoryList, CATEGORY_LIST_KEY_LATEST);
            }
        }
        if (null == filterList) {
            return categoryList;
        }
        for (int i = 0; i < filterList.size(); i++) {
            Filter filter = filterList.get(i);
            String path = filter.getPath();
            // The category path is the filter path up to its last separator, e.g.
            // "filters/bling/Gold" gives "filters/bling"; a path with no separator makes substring
            // throw.
            String categoryPath = path.substring(0, path.lastIndexOf(File.separator));
            boolean bExist = false;
            for (int j = 0; j < categoryList.size(); j++) {
                if (categoryPath.equalsIgnoreCase(categoryList.get(j).getPath())) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) {
                // Each new loader goes in at index 0 and is saved at once, so later filters of the
                // same category find it; missing categories A then B leave the list starting B, A.
                categoryList.add(0, new FilterListLoader(appContext, categoryPath));
                saveCategoryFile(appContext, categoryList, CATEGORY_LIST_KEY_LATEST);
            }
        }
        return categoryList;
    }

    /**
     * Returns the same cached list while it is non-empty; otherwise rebuilds it from the
     * categories.
     */
    public static List<Filter> getFilters(){
        if (null == filterList || (null != filterList && 0 == filterList.size())) {
            filterList = new ArrayList<>();
            // filterList is already non-null and empty here, so getCategories only loads or
            // creates categoryList and its filter scan finds nothing.
            getCategories();

            // Fallback for when categoryList is still empty, such as a saved list whose entries
            // were all skipped on load.
            if (categoryList == null || (categoryList!=null && categoryList.size() == 0)) {
                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                }
                FilterListLoader[] categories = createCategories();
                if (categories != null){
                    for (int i = 0; i < categories.length; i++) {
                        if (categories[i] != null) {
                            categoryList.add(categories[i]);
                        }
                    }
                    //保存
                    saveCategoryFile(appContext, categoryList, CATEGORY_LIST_KEY_LATEST);
                }
            }

            // Filters are appended category by category in categoryList order, and categories
            // whose getFilters returns null are skipped.
            for (FilterListLoader category : categoryList) {
                if (category.getFilters() != null) {
                    filterList.addAll(category.getFilters());
                }
            }
        }

        return filterList;
    }

    /**
     * Any null or empty list is skipped, and its earlier saved entries stay as they were.
     */
    public static void saveAll(){
        saveFilterList(appContext, filterList, FILTER_LIST_KEY_LATEST);
        saveFilterList(appContext, favoriteFilterList, FAVORITE_FILTER_KEY);
        //保存所有category
        saveCategoryFile(appContext, categoryList, CATEGORY_LIST_KEY_LATEST);
    }

    private static List<FilterListLoader> loadLatestCategories() {
        return loadCategoryList(CATEGORY_LIST_KEY_LATEST);
    }

    /**
     * Each put uses its own editor and apply, so entries are written one at a time; keys past the
     * new count left by an earlier, longer save stay in place.
     */
    private static void saveFilterList(Context context, List<Filter> str, String destFile){
        if(str == null)
            return;
        Log.d(TAG, "saveFiltersToFile: listSize="+str.size()+" ,destFile="+destFile);

        if (str == null) {
            return;
        }

        if (str.size() == 0) {
            return;
        }

        // Preferences are opened lazily and shared with the other save and load methods; without
        // appContext nothing is saved.
        if (preferences == null) {
            if (appContext == null) {
                return;
            }

            preferences = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        // Count first, then one path per index: a list of three under key K becomes K=3 plus K0,
        // K1 and K2.
        preferences.edit().putInt(destFile, str.size()).apply();

        for (int i = 0; i < str.size(); i++) {
            Filter filter = str.get(i);
            String temp=filter.getPath();
            preferences.edit().putString(destFile + i,temp).apply();
        }
    }



    /**
     * Moves the filters built from filterPaths to the front of the list in path order and returns
     * the same list, e.g. paths [Origin, Multi, Gold] over [Gold, X] give [Origin, Multi, Gold,
     * X]. Path filters are added even when the list lacks them. A null input gives null, and an
     * empty list comes back as is, without the paths.
     */
    private static List<Filter> prependFilters(String[] filterPaths, List<Filter> filterList) {
        if (filterPaths == null || filterList == null || appContext == null) {
            return null;
        }

        if (filterList != null && filterList.isEmpty()) {
            return filterList;
        }

        List<Filter> blingFilters = new ArrayList<Filter>(filterPaths.length);
        for (String path : filterPaths) {
            blingFilters.add(new Filter(appContext, path));
        }

        for (Filter filter : blingFilters) {
            filterList.remove(filter);
        }

        filterList.addAll(0, blingFilters);
        return filterList;
    }

    /**
     * Returns null without appContext; otherwise returns a new array holding all 22 cached loaders
     * in display order, which differs from field order and becomes the order of categoryList when
     * the built-in set is used.
     */
    public static FilterListLoader[] createCategories() {
        if (appContext == null) {
            return null;
        }

        if (originCategory == null) {
            originCategory = new FilterListLoader(appContext, CATEGORY_ORIGIN);
        }
        if (defaultCategory == null) {
            defaultCategory = new FilterListLoader(appContext, CATEGORY_DEFAULT);
        }
        if (flowerCategory == null) {
            flowerCategory = new FilterListLoader(appContext, CATEGORY_FLOWER);
        }
        if (sexCategory == null) {
            sexCategory = new FilterListLoader(appContext, CATEGORY_SEX);
        }
        if (smileCategory == null) {
            smileCategory = new FilterListLoader(appContext, CATEGORY_SMILE);
        }
        if (sunCategory == null) {
            sunCategory = new FilterListLoader(appContext, CATEGORY_SUN);
        }
        if (particleCategory == null) {
            particleCategory = new FilterListLoader(appContext, CATEGORY_PARTICLE);
        }
        if (multiExpoCategory == null) {
            multiExpoCategory = new FilterListLoader(appContext, CATEGORY_MULTI_EXPO);
        }
        if (pinkyCategory == null) {
            pinkyCategory = new FilterListLoader(appContext, CATEGORY_PINKY);
        }
        if (lightCategory == null) {
            lightCategory = new FilterListLoader(appContext, CATEGORY_LIGHT);
        }
        if (illumineCategory == null) {
            illumineCategory = new FilterListLoader(appContext, CATEGORY_ILLUMINE);
        }
        if (fleckCategory == null) {
            fleckCategory = new FilterListLoader(appContext, CATEGORY_FLECK);
        }
        if (fadeCategory == null) {
            fadeCategory = new FilterListLoader(appContext, CATEGORY_FADE);
        }
        if (artCategory == null) {
            artCategory = new FilterListLoader(appContext, CATEGORY_ART);
        }
        if (timeCategory == null) {
            timeCategory = new FilterListLoader(appContext, CATEGORY_TIME);
        }
        if (leicaCategory == null) {
            leicaCategory = new FilterListLoader(appContext, CATEGORY_LEICA);
        }
        if (colorCategory == null) {
            colorCategory = new FilterListLoader(appContext, CATEGORY_COLOR);
        }
        if (oldCategory == null) {
            oldCategory = new FilterListLoader(appContext, CATEGORY_OLD);
        }
        if (lomoCategory == null) {
            lomoCategory = new FilterListLoader(appContext, CATEGORY_LOMO);
        }
        if (girlfriendCategory == null) {
            girlfriendCategory = new FilterListLoader(appContext, CATEGORY_GIRLFRIEND);
        }
        if (simpleCategory == null) {
            simpleCategory = new FilterListLoader(appContext, CATEGORY_SIMPLE);
        }
        if (pixelCategory == null) {
            pixelCategory = new FilterListLoader(appContext, CATEGORY_PIXEL);
        }
        // Display order puts origin first, default eighth and pixel last.
        categoryArray = new FilterListLoader[]{originCategory, pinkyCategory, lightCategory, fadeCategory, timeCategory, oldCategory, lomoCategory, defaultCategory,
                artCategory, sexCategory, smileCategory, illumineCategory, particleCategory, flowerCategory, multiExpoCategory,  fleckCategory,
                 leicaCategory, colorCategory, sunCategory, girlfriendCategory, simpleCategory, pixelCategory};
        return categoryArray;
    }

    /**
     * Removes the count key and one indexed key per list entry in a single editor; a null or empty
     * list removes nothing.
     */
    private static void removeCategoryFile(List<FilterListLoader> categoryList, String destFile){
        if(categoryList == null)
            return;
        Log.d(TAG, "removeCategoryFromFile: listSize="+categoryList.size()+" ,destFile="+destFile);

        if (categoryList == null) {
            return;
        }

        if (categoryList.size() == 0) {
            return;
        }

        if (preferences == null) {
            if (appContext == null) {
                return;
            }

            preferences = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = preferences.edit();
        // With the count gone, loadCategoryList reads 0 for this key and returns null.
        editor.remove(destFile);
        for (int i = 0; i < categoryList.size(); i++) {
            editor.remove(destFile + i);
        }
        editor.apply();
    }

    /**
     * Writes every entry through one editor and one apply. The count includes null loaders, but
     * nothing is written at their index.
     */
    private static void saveCategoryFile(Context context, List<FilterListLoader> str, String destFile){
        if(str == null)
            return;
        Log.d(TAG, "saveCategoryToFile: listSize="+str.size()+" ,destFile="+destFile);

        if (str == null) {
            return;
        }

        if (str.size() == 0) {
            return;
        }

        if (preferences == null) {
            if (appContext == null) {
                return;
            }

            preferences = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(destFile, str.size());

        for (int i = 0; i < str.size(); i++) {
            FilterListLoader category = str.get(i);
            if(category!=null){
                String temp=category.getPath();
                editor.putString(destFile + i, temp);
            }
        }

        editor.apply();
    }

    /**
     * Returns null when the count under the key is 0 or absent, which callers treat as nothing
     * saved; otherwise returns a list that may be shorter than the count, or even empty.
     */
    private static List<FilterListLoader> loadCategoryList(String path) {
        if (appContext == null) {
            return null;
        }

        if (preferences == null) {
            preferences = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        int count = preferences.getInt(path, 0);
               Log.v(TAG,"getCategoryList:"+count);
        if (count == 0) {
            return null;
        }

        List<FilterListLoader> ret = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String temp = preferences.getString(path + i, "");
            // A missing index key returns the default "" and is skipped.
            if (temp != "") {
                ret.add(new FilterListLoader(appContext, temp));
            }
        }

        return ret;
    }
}
