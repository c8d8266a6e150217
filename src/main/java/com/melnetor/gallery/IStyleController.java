/*
 * Lets a grid and its cells share one mode and one edit selection: cells read the mode and style
 * to choose their behaviour, and add, remove or test items in the edit list while editing.
 */
package com.melnetor.gallery;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.List;

/**
 * Mode and edit selection shared by a grid and the cells it holds.
 */
public interface IStyleController {

    boolean isNormalMode();

    /**
     * Switches between the normal and the edit mode.
     */
    boolean changeMode();

    Style getStyle();

    void addIntoEditList(PhotoInfo info);

    void removeFromEditList(PhotoInfo info);

    boolean containsInEditList(PhotoInfo info);

    List<PhotoInfo> getEditList();

    boolean enableBrowse();

    boolean enableLongClick();
}
