/*
 * Describes one enhance tool entry: a type number that selects the adjustment, plus icon and label
 * resource ids, and maps that type to a fixed lowercase name.
 */
package com.cydelor.advanceditor.photoedit.enhance;

/**
 * One enhance tool: its type (1 brightness, 2 vignette, 3 contrast, 4 fade, 5 temperature,
 * 6 saturation, 7 sharpen), icon and label.
 */
public class EnhanceItem {
    /**
     * Indexed by type, so slot 0 is a placeholder and the order must match type numbers 1..7; any
     * type outside that range gets the slot 0 entry.
     */
    private static final String[] NAMES = {"", "brightness", "vignette", "contrast", "fade",
            "temperature", "saturation", "sharpen"};
    private final int type;
    public final int res;
    public final int name;

    public EnhanceItem(int type, int iconRes, int nameRes) {
        this.type = type;
        this.res = iconRes;
        this.name = nameRes;
    }

    public int getType() {
        return type;
    }

    /** Name of the tool for events and for EditorViewEnhance.applyEnhance. */
    public String getEnglishName() {
        return type > 0 && type < NAMES.length ? NAMES[type] : "";
    }
}
