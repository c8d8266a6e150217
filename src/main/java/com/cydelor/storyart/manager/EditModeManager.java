/*
 * Holds the fixed list of edit mode ids and hands out copies of it.
 */
package com.cydelor.storyart.manager;

/**
 * The edit modes of the photo editor, by the ids the menus notify: 4 filter, 6 blur, 7 adjust,
 * 10 noise and 11 vignette.
 */
public class EditModeManager {
    /**
     * The ids stay in the order listed, ascending.
     */
    private static final int[] EDIT_MODES = {4, 6, 7, 10, 11};

    /**
     * Returns a copy, so callers may keep or change it.
     */
    public static int[] getEditModes() {
        return EDIT_MODES.clone();
    }
}
