/*
 * Decides whether a shop resource package is already on the device and where its files belong.
 * init must run first: it sets the download prefixes under the files dir here and copies them into
 * ResourcePaths. Asset checks read the bundled asset folder listings and cache them.
 * getPackageStatus combines the share list kept by ResourceOrderUtils, marker files on disk, the
 * built-in makeup list and FilterManager's loaded filters, and records packages it finds on disk
 * in the share list so later checks succeed there first.
 */
package app.shop.model;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.common.utils.FileUtils;
import com.lanrovo.render.engine.resource.FilterListLoader;
import com.lanrovo.render.engine.filter.FilterManager;
import app.stamp.cache.StampPackManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ResourceStatusChecker {
    /**
     * Set by init; until then keys start with "null".
     */
    public static String graffitiPrefix;
    public static String stampPrefix;
    public static String makeupPrefix;
    public static String filterPrefix;
    public static String fontPrefix;
    public static String particlePrefix;

    /**
     * Points the download prefixes (here and in ResourcePaths) at folders under the app's files
     * dir: filesDir/.CandySelfie/ for stamps ("stamp_" + name), its subfolders for the rest.
     */
    public static void init(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + "/.CandySelfie/";
        stampPrefix = root;
        graffitiPrefix = root + "graffiti/";
        makeupPrefix = root + "makeup/";
        filterPrefix = root + "filter/";
        fontPrefix = root + "font/";
        particlePrefix = root + "particle/";
        app.camera.resources.ResourcePaths.stampPrefix = stampPrefix;
        app.camera.resources.ResourcePaths.graffitiPrefix = graffitiPrefix;
        app.camera.resources.ResourcePaths.makeupPrefix = makeupPrefix;
        app.camera.resources.ResourcePaths.filterPrefix = filterPrefix;
        app.camera.resources.ResourcePaths.fontPrefix = fontPrefix;
        app.camera.resources.ResourcePaths.particlePrefix = particlePrefix;
        // Collage has no prefix field in this class and is written only into ResourcePaths.
        app.camera.resources.ResourcePaths.collagePrefix = root + "collage/";
    }

    /**
     * Download location built from the resource name; unlike ResourcePaths.getResourceKey it has
     * no collage case, so category 9 returns "". Category 7 gives stampPrefix + "stamp_" + name.
     */
    public static String getResourceDir(ResourceInfo info) {
        switch (info.getCategory()) {
            case 17:    return particlePrefix + info.getResourceName();
            case 16:    return makeupPrefix + info.getResourceName();
            case 14:    return graffitiPrefix + info.getResourceName();
            case 12:    return fontPrefix + info.getResourceName();
            case 7:     return stampPrefix + "stamp_" + info.getResourceName();
            case 4:     return filterPrefix + info.getResourceName();
        }
        return "";
    }

    /**
     * Same layout as getResourceDir but keyed by the package's event name, so package "pink" of
     * category 14 maps to graffitiPrefix + "pink".
     */
    public static String getResourceKey(ShopResourcePackageV2 info) {
        switch (info.getCategory()) {
            case 17:    return particlePrefix + info.getEventname();
            case 16:    return makeupPrefix + info.getEventname();
            case 14:    return graffitiPrefix + info.getEventname();
            case 12:    return fontPrefix + info.getEventname();
            case 7:     return stampPrefix + "stamp_" + info.getEventname();
            case 4:     return filterPrefix + info.getEventname();
        }
        return "";
    }

    /**
     * Path relative to the asset root, which getPackageStatus uses for bundled filters; category 4
     * named "warm" gives "filters/warm".
     */
    public static String getPackageDir(ShopResourcePackageV2 info) {
        switch (info.getCategory()) {
            case 17:    return "particle" + File.separator + info.getEventname();
            case 16:    return "makeup_v2" + File.separator + info.getEventname();
            case 14:    return "graffiti" + File.separator + info.getEventname();
            case 12:    return "font" + File.separator + info.getEventname();
            case 7:     return "stamps" + File.separator + info.getEventname();
            case 4:     return "filters" + File.separator + info.getEventname();
        }
        return "";
    }

    /**
     * Each asset folder listing is cached on its first successful read and shared across calls; a
     * failed read leaves it null, so it is retried.
     */
    private static List<String> makeupFiles = null;
    private static List<String> graffitiFiles = null;
    private static List<String> fontFiles = null;
    private static List<String> particleFiles = null;
    public static boolean isInAssets(Context context, ShopResourcePackageV2 info) {
        if(info.getCategory() == 17){
            try{
                if (particleFiles == null) {
                    particleFiles = Arrays.asList(context.getAssets().list("particle"));
                }
                return particleFiles.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 12) {
            try {
                if (fontFiles == null) {
                    fontFiles = Arrays.asList(context.getAssets().list("font"));
                }
                return fontFiles.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 14) {
            try {
                if (graffitiFiles == null) {
                    graffitiFiles = Arrays.asList(context.getAssets().list("graffiti"));
                }
                return graffitiFiles.contains(info.getEventname());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (info.getCategory() == 4) {
            return FilterManager.isAssetFilter(info.getEventname());
        }
        // Stamps ask StampPackManager for built-in names instead of reading an asset folder.
        if (info.getCategory() == 7) {
            return StampPackManager.isBuiltinName(info.getEventname());
        }
        // Every category not tested above, including 16, is checked against the makeup_v2 asset
        // listing.
        try {
            if (makeupFiles == null) {
                makeupFiles = Arrays.asList(context.getAssets().list("makeup_v2"));
            }
            return makeupFiles.contains(info.getEventname());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns 2 when the package is available locally, 0 otherwise.
    public static int getPackageStatus(Context context, ShopResourcePackageV2 info) {
        boolean isDownloaded = false;
        switch (info.getCategory()) {
            case 16:
                isDownloaded = ResourceOrderUtils.isInShareList(info.getCategory(), info.getEventname());
                if (!isDownloaded) {
                    String wildkey = getResourceKey(info);
                    String[] fileList = new File(wildkey).list();
                    // A makeup folder counts only with more than five entries, so one holding five
                    // or fewer is treated as missing.
                    isDownloaded = fileList != null && fileList.length > 5;
                    if (!isDownloaded) {
                        // Failing that, names in the built-in makeup order array match
                        // case-insensitively, so "Pink" matches "pink".
                        String[] builtinPackages = context.getResources().getStringArray(R.array.adedit_makeup_order);
                        if (builtinPackages != null) {
                            for (String name : builtinPackages) {
                                if (name.equalsIgnoreCase(info.getEventname())) {
                                    isDownloaded = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Recording the package lets later checks succeed from the share list.
                    if (isDownloaded)
                        ResourceOrderUtils.saveOrder(info.getShoptype(), info.getCategory(), info.getEventname());
                }
                break;
            case 4: {
                boolean isInAssets = isInAssets(context, info);
                // Bundled filters are identified by their asset-relative path and downloaded ones
                // by their download folder.
                String path = isInAssets ? getPackageDir(info) : getResourceKey(info);
                FilterListLoader item = new FilterListLoader(context, path);
                // Found when FilterManager's items contain an entry equal to a loader built for
                // that path; this case never writes to the share list.
                isDownloaded = FilterManager.getFilterItems().contains(item);
                if (!isInAssets) {
                    // A downloaded filter also needs its folder on disk, so one still listed after
                    // its files were removed reports 0.
                    isDownloaded = isDownloaded && FileUtils.directoryExists(path);
                }
                break;
            }
            case 7:
            case 17:
                isDownloaded = ResourceOrderUtils.isInShareList(info.getCategory(), info.getEventname());
                if (!isDownloaded) {
                    String path = getResourceKey(info);
                    // Stamps and particles count as downloaded when config.json exists, e.g. stamp
                    // "hearts" needs stampPrefix + "stamp_hearts/config.json".
                    isDownloaded = FileUtils.fileExists(path + File.separator + "config.json");
                    if (isDownloaded) {
                        ResourceOrderUtils.saveOrder(info.getShoptype(), info.getCategory(), info.getEventname());
                    }
                }
                break;
            case 12:
                isDownloaded = ResourceOrderUtils.isInShareList(info.getCategory(), info.getEventname());
                if (!isDownloaded) {
                    String path = getResourceKey(info);
                    // Fonts need typeface.ttf in their folder instead.
                    isDownloaded = FileUtils.fileExists(path + File.separator + "typeface.ttf");
                    if (isDownloaded) {
                        ResourceOrderUtils.saveOrder(info.getShoptype(), info.getCategory(), info.getEventname());
                    }
                }
                break;
            case 14:
                isDownloaded = ResourceOrderUtils.isInShareList(info.getCategory(), info.getEventname());
                if (!isDownloaded) {
                    String path = getResourceKey(info);
                    // Graffiti uses the same config.json test as stamps and particles.
                    isDownloaded = FileUtils.fileExists(path + File.separator + "config.json");
                    if (isDownloaded) {
                        ResourceOrderUtils.saveOrder(info.getShoptype(), info.getCategory(), info.getEventname());
                    }
                }
                break;
        }

        return isDownloaded ? 2 : 0;
    }
}
