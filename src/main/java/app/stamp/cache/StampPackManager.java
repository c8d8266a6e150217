/*
 * Builds the ordered list of stamp packs once and keeps it in a static field until clearCache. The
 * timed pack comes first, then downloaded packs in shop order, then any other "stamp_" folders
 * found under the files directory, and the built-in asset packs come last. Downloaded packs are
 * kept only when they have more than five items. Built-in packs are added without that check.
 */
package app.stamp.cache;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StampPackManager {
    /**
     * These names are both built-in asset folder names and suffixes that keep downloaded folders
     * with the same ending out of the list.
     */
    public static final String[] EXCLUDED_NAMES = {
            "emojis",
            "animalface",
    };
    private static List<StampPack> cachedPacks = null;

    public static List<StampPack> getStampPacks(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + "/.CandySelfie/";

        // The first list built is returned from then on. A pack downloaded later appears only
        // after clearCache.
        if (cachedPacks != null) return cachedPacks;

        // 设置缓存
        cachedPacks = new ArrayList<>();
        cachedPacks.add(new TimedStampPack(context, "stamps"+File.separator+"times"));

        String[] shopOrder = ResourceOrderUtils.loadOrder(7);
        if (shopOrder != null && shopOrder.length != 0) {
            for (String name : shopOrder) {
                // A shop order entry "cats" maps to the folder "<files>/.CandySelfie/stamp_cats".
                String id = "stamp_" + name;
                if (!isExcludedStamp(id)) {
                    try {
                        StampPack pack = new StampPack(context, root + id);
                        // Five or fewer items, including zero from a missing or broken config,
                        // leaves the pack out.
                        if (pack.getItems().size() > 5) {
                            cachedPacks.add(pack);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        File rootFile = new File(root);
        if (rootFile.exists()) {
            File[] fl = rootFile.listFiles();
            for (File f : fl) {
                if (f.getName().startsWith("stamp_")) {
                    // Folders already added through the shop order are skipped so no pack appears
                    // twice.
                    if (!isExcludedStamp(f.getName()) && !isListedStamp(shopOrder, f.getName())) {
                        try {
                            StampPack pack = new StampPack(context, f.getAbsolutePath());
                            if (pack.getItems().size() > 5) {
                                cachedPacks.add(pack);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // 内置资源放置到最后
        for (String n : EXCLUDED_NAMES) {
            cachedPacks.add(createBuiltinPack(context, n));
        }

        return cachedPacks;
    }

    /**
     * 名称是否以内置贴纸名结尾
     */
    public static boolean isExcludedStamp(String name) {
        for (String excl : EXCLUDED_NAMES) {
            // The match is a case-insensitive suffix match, so "stamp_Emojis" and "stamp_myemojis"
            // are both excluded.
            if (name.toLowerCase().endsWith(excl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 名称是否在商店排序列表中
     */
    private static boolean isListedStamp(String[] shopOrder, String name) {
        if (shopOrder != null && shopOrder.length > 0) {
            for (String sh : shopOrder) {
                if (name.equals("stamp_" + sh)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        cachedPacks = null;
    }

    public static boolean isBuiltinName(String name) {
        for (String excl : EXCLUDED_NAMES) {
            // Unlike isExcludedStamp, this needs an exact, case-sensitive match.
            if(excl.equals(name)) return true;
        }
        return false;
    }

    public static StampPack createBuiltinPack(Context context, String name) {
        return new StampPack(context, "stamps" + File.separator + name);
    }
}
