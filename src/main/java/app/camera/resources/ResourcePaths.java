/*
 * Maps a resource's numeric category to where its files live: a relative folder in the asset
 * layout, a download location built from prefixes that ResourceStatusChecker.init fills, and
 * whether the resource ships in the assets. Categories 4, 7, 9, 12, 14, 16 and 17 are handled; any
 * other category yields an empty string or false.
 */
package app.camera.resources;

import android.content.Context;

import com.lanrovo.render.engine.filter.FilterManager;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ResourcePaths {
    public static String collagePrefix;
    public static String graffitiPrefix;
    public static String stampPrefix;
    public static String makeupPrefix;
    public static String filterPrefix;
    public static String fontPrefix;
    public static String particlePrefix;

    /**
     * Particle, graffiti and font use the event name and the others the resource name, so category
     * 4 named "warm" gives "filters/warm".
     */
    public static String getResourceDir(ResourceInfo info) {
        switch (info.getCategory()) {
            case 4:     return "filters" + File.separator + info.getResourceName();
            case 17:    return "particle" + File.separator + info.getEventname();
            case 14:    return "graffiti" + File.separator + info.getEventname();
            case 9:     return "collage" + File.separator + info.getResourceName();
            case 12:    return "font" + File.separator + info.getEventname();
            case 16:    return "makeup_v2" + File.separator + info.getResourceName();
            case 7:     return "stamps" + File.separator + info.getResourceName();
        }
        return "";
    }

    /**
     * Download prefix plus resource name, with stamps adding "stamp_", so name "a" gives
     * stampPrefix + "stamp_a". Before init the prefixes are null and the result starts with
     * "null".
     */
    public static String getResourceKey(ResourceInfo info) {
        switch (info.getCategory()) {
            case 4:     return filterPrefix + info.getResourceName();
            case 17:    return particlePrefix + info.getResourceName();
            case 14:    return graffitiPrefix + info.getResourceName();
            case 9:     return collagePrefix + info.getResourceName();
            case 12:    return fontPrefix + info.getResourceName();
            case 16:    return makeupPrefix + info.getResourceName();
            case 7:     return stampPrefix + "stamp_" + info.getResourceName();
        }
        return "";
    }

    /**
     * Asset folder listings are cached after the first successful read and shared by all callers;
     * a failed read leaves the cache null, so the next call retries.
     */
    private static List<String> graffitiFiles = null;
    private static List<String> fontFiles = null;
    private static List<String> particleFiles = null;
    public static boolean isResourceInAssets(Context context, ResourceInfo info) {
        if(info.getCategory()  == 17){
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
        // Filters have no listing here; FilterManager decides by resource name.
        if (info.getCategory() == 4) {
            return FilterManager.isAssetFilter(info.getResourceName());
        }
        return false;
    }
}
