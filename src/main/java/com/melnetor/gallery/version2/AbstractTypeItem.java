/*
 * Lets a caller add its own tile to the gallery grid. The tile supplies its grid item, its view
 * type, its holder and its position.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.view.ViewGroup;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.viewholder.BaseViewHolder;

/**
 * A custom tile for the gallery grid (e.g. a camera button), added through Gallery.add. Its view
 * type must not be one of the built-in types (1, 2, 4, 8, 16).
 */
public abstract class AbstractTypeItem {

    /**
     * The grid item standing for this tile; its getType() must return getViewType().
     */
    public abstract PhotoInfo createPhotoInfo();

    /**
     * ViewHolderBuilder matches this value against the adapter's view type; the first item that
     * matches builds the holder.
     */
    public abstract int getViewType();

    /**
     * Receives the view type that was matched, so one item could handle more than one type.
     */
    public abstract BaseViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType);

    /**
     * Index in the grid where the tile is inserted.
     */
    public abstract int getPosition();
}
