/*
 * Builds and caches the font list for the editor: downloaded fonts in the order given by
 * ResourceOrderUtils, followed by the fonts bundled under the asset "font" folder. getFontList
 * fills the static fontList on its first call. createFont chooses between AssetFontItem and
 * FileFontItem. Each item loads typeface.otf instead of typeface.ttf when its name contains one of
 * specialFontNames. indexOfFont searches the cached list by name, and the alias, secondary and
 * fallback tables are plain static lookups.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.photoedit.font.FontItem;

import app.camera.resources.ResourcePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontManager {
    /**
     * Filled once by getFontList and then returned as the same instance, so any change a caller
     * makes to the list is seen by every later caller.
     */
    private static List<FontItem> fontList;
    // 特殊字体，包含这些字体的字体文件名为typeface.otf
    private static String[] specialFontNames = {"Rembank", "Quentin", "Fragment Core", "Typewriter_Condensed_Demi", "Perforama",
            "SumkinfreetypeMRfrukta2010", "Underdog", "ComicNeueAngular", "Langdon", "Nickainley",
            "OstrichSansInline-Regular", "Sumkin typeface"};
    /**
     * Matched by substring in containsSecondaryFont, the same way containsSpecialFont uses its
     * table.
     */
    private static String[] secondaryFontNames = {"Perforama", "SumkinfreetypeMRfrukta2010", "Bext", "Sumkin typeface"};
    /**
     * Read through getFallbackFontName; it has 38 entries, so valid indexes run from 0 to 37.
     */
    private static String[] fallbackFontNames = {
            "Adobe Caslon Pro",
            "Angeline Vintage",
            "Arial",
            "Perforama",
            "SumkinfreetypeMRfrukta2010",
            "Bext",
            "Arial Rounded MT Bold",
            "BudmoJiggler-Regular",
            "Calisto MT",
            "Carten",
            "Chau Philomene One",
            "Chisel Mark",
            "Comic Sans MS",
            "CygnetRound",
            "EccentricStd",
            "Emilys Candy",
            "Freestyle Script",
            "Harrington",
            "Impact",
            "Lucida Console",
            "Lucida Sans Regular",
            "Mangal",
            "MisterEarlBT-Regular",
            "OneStrokeScriptLET",
            "Oregano",
            "Perpetua",
            "Perpetua-Bold",
            "PerpetuaTitlingMT-Light",
            "QuickStaffMeeting",
            "Segoe Print",
            "Spirax-Regular",
            "Times New Roman",
            "TimesNewRomanPSMT",
            "VNI-Thufap1",
            "Vivaldii",
            "youngerthanme",
            "570-CAI978",
            "788-CAI978",
    };
    /**
     * Each name is a folder under "font/" in assets, and entries are appended to the list in this
     * order. Entry 0 is the default: isDefaultFont tests against it, and AssetFontItem loads it
     * when a bundled font fails to load.
     */
    private static String[] assetFontNames = {
            "Arial", "Caveat-Regular", "Hilton", "Stay Classy SLDT", "Freestyle Script", "Quentin",
            "Rembank", "Kristi-Regular", "Underdog", "OpenSans-LightItalic", "Jura-Regular",
            "ComicNeueAngular", "ATypewriterForMe", "PoiretOne-Regular", "Fragment Core", "EccentricStd", "Bext",
            "Perforama", "SumkinfreetypeMRfrukta2010", "OldNewsPaperTypes", "RockSalt-Regular", "VNI-Thufap1",
            "MonAmourFrakturRegular", "Veteran Typewriter", "Good Timing", "youngerthanme", "BudmoJiggler-Regular",
            "EdoSZ", "DENNESketchy", "Himagsikan", "QuickStaffMeeting", "Langdon", "Nickainley", "Emilys Candy",
            "Playball-Regular", "Spirax-Regular", "Harrington", "Glamor-Regular", "Vivaldii", "CygnetRound",
            "Segoe Print", "OstrichSansInline-Regular", "788-CAI978", "Chisel Mark", "570-CAI978", "Carten",
            "Typewriter_Condensed_Demi", "Angeline Vintage", "Impact", "OneStrokeScriptLET", "Caledo-Bold",
            "Oregano", "Lucida Console", "AnchorSteamNF", "Comic Sans MS", "Hey August", "Times New Roman", "Perpetua",
            "PerpetuaTitlingMT-Light", "Arial Rounded MT Bold",
    };
    /**
     * Maps alternate spellings to the names used in the tables, for example "Hilton-Light" to
     * "Hilton"; getFontAlias returns null for any name not listed, including canonical names.
     */
    private static ArrayMap<String, String> fontAliases = new ArrayMap<>();

    static {
        fontAliases.put("Hilton-Light", "Hilton");
        fontAliases.put("Fragment core", "Fragment Core");
        fontAliases.put("Sumkin typeface", "SumkinfreetypeMRfrukta2010");
        fontAliases.put("DENNE-Sketchy", "DENNESketchy");
        fontAliases.put("typewcond_demi", "Typewriter_Condensed_Demi");
        fontAliases.put("One Stroke Script LET", "OneStrokeScriptLET");
        fontAliases.put("MonAmourFraktur", "MonAmourFrakturRegular");
        fontAliases.put("Nickainley-Normal", "Nickainley");
    }

    public static String getFontAlias(String fontName) {
        return fontAliases.get(fontName);
    }

    /**
     * Substring test on the whole string, so a directory path ending in "Quentin" counts, and so
     * does any name that merely contains a listed one.
     */
    public static boolean containsSpecialFont(String fontDir) {
        for (String name : specialFontNames) {
            if (fontDir.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSecondaryFont(String fontDir) {
        for (String name : secondaryFontNames) {
            if (fontDir.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that concurrent first calls build the list only once. Downloaded fonts from
     * loadOrder(12) go first, skipping any whose path ends with the default bundled name, because
     * that font is added again from assets in the loop below.
     */
    public synchronized static List<FontItem> getFontList(Context context) {
        if (fontList != null) {
            return fontList;
        }
        fontList = new ArrayList<FontItem>();
        if (assetFontNames != null) {
            String[] onlineFonts = ResourceOrderUtils.loadOrder(12);
            if (onlineFonts != null && onlineFonts.length != 0) {
                for (String fontDir : onlineFonts) {
                    if (!isDefaultFont(fontDir)) {
                        FontItem fileFontItem = createFont(context, false, fontDir);
                        fontList.add(fileFontItem);
                    }
                }
            }
            if (assetFontNames.length > 0) {
                for (String fontDir : assetFontNames) {
                    FontItem fontItem = createFont(context, true, fontDir);
                    fontList.add(fontItem);
                }
            }
        }
        return fontList;
    }

    /**
     * Builds the list from the application context if needed, then returns the index of the first
     * item whose name equals fontDir. Null, empty or unknown names give 0, the first entry.
     */
    public static int indexOfFont(Context context, String fontDir) {
        if (fontList == null) {
            getFontList(context.getApplicationContext());
        }
        int index = 0;
        if (fontDir != null && !TextUtils.isEmpty(fontDir)) {
            if (fontList != null) {
                for (int i = 0; i < fontList.size(); i++) {
                    FontItem item = fontList.get(i);
                    String name = item.getName();
                    if (name.equals(fontDir)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Suffix test against the first bundled name: "dl/Arial" gives true, while "Arial Rounded MT
     * Bold" gives false because it does not end with "Arial".
     */
    public static boolean isDefaultFont(String fontDir) {
        if (assetFontNames.length > 0) {
            return fontDir.endsWith(assetFontNames[0]);
        }
        return false;
    }

    /**
     * Bundled fonts are looked up at the asset path "font/<name>"; downloaded fonts at
     * ResourcePaths.fontPrefix followed by the name.
     */
    public static FontItem createFont(Context context, boolean isDefault, String fontDir) {
        if (isDefault) {
            return new AssetFontItem(context, "font" + File.separator + fontDir, fontDir);
        } else {
            return new FileFontItem(context, ResourcePaths.fontPrefix + fontDir, fontDir);
        }
    }

    /**
     * For example, index 2 gives "Arial", while -1 or 38 fall outside the table and give "Adobe
     * Caslon Pro".
     */
    public static String getFallbackFontName(int index) {
        if (index >= 0 && index < fallbackFontNames.length) {
            return fallbackFontNames[index];
        }
        return fallbackFontNames[0];
    }

    /**
     * Font loaded from the APK assets; if loading fails, the item switches to the first bundled
     * font and takes that font's name.
     */
    public static class AssetFontItem implements FontItem {
        protected String name;
        protected Typeface typeface;
        protected boolean selected = false;

        public AssetFontItem(Context context, String fontDir, String name) {
            String fontFileName = "typeface.ttf";
            if (containsSpecialFont(name)) {
                fontFileName = "typeface.otf";
            }
            try {
                this.typeface = Typeface.createFromAsset(context.getAssets(), fontDir + File.separator + fontFileName);
            } catch (Exception e) {
                e.printStackTrace();
                // The name is replaced along with the typeface, so getName and the thumbnail
                // folder both follow the font that was actually loaded.
                name = assetFontNames[0];
                this.typeface = Typeface.createFromAsset(context.getAssets(), "font" + File.separator + assetFontNames[0] + File.separator + "typeface.ttf");
            }
            this.name = name;
        }


        @Override
        public Typeface getTypeface() {
            return typeface;
        }

        @Override
        public String getThumbUrl() {
            // The thumbnail folder is rebuilt from name, not from the constructor's fontDir
            // argument; they match because createFont passes "font/" plus the name.
            return "file:///android_asset/" + getFontDir() + File.separator + "thumb.png";
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public String getFontDir() {
            return "font" + File.separator + this.name;
        }

        /**
         * Compares name with o.toString(), so an item equals a plain String holding its name, and
         * also any item of either class with the same name; an empty name equals nothing.
         */
        @Override
        public boolean equals(Object o) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            return name.equals(o.toString());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Font loaded from a downloaded folder on disk; unlike AssetFontItem, a load failure keeps the
     * given name and leaves typeface null.
     */
    public static class FileFontItem implements FontItem {

        private String name;
        private Typeface typeface;
        private String dirPath = null;
        private boolean selected = false;

        public FileFontItem(Context context, String filePath, String name) {
            dirPath = filePath;
            try {
                String fontFileName = "typeface.ttf";
                if (containsSpecialFont(name)) {
                    fontFileName = "typeface.otf";
                }
                // Typeface.createFromFile throws a RuntimeException for a missing or unreadable
                // file; it is caught below.
                this.typeface = Typeface.createFromFile(filePath + File.separator + fontFileName);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            this.name = name;
        }

        @Override
        public Typeface getTypeface() {
            return typeface;
        }

        @Override
        public String getThumbUrl() {
            return getDirPath() + File.separator + "thumb.png";
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public String getDirPath() {
            return dirPath;
        }

        @Override
        public boolean equals(Object o) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            return name.equals(o.toString());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
