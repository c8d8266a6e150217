/*
 * Builds holders for custom tiles by asking the items registered on the Property for their view
 * type.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.ViewGroup;

import com.melnetor.gallery.Property;
import com.melnetor.gallery.version2.AbstractTypeItem;

/**
 * Builds the holder of a custom tile through the item registered for its view type.
 */
public class ViewHolderBuilder {

    /**
     * Null when no item of the Property has this view type.
     */
    public static BaseViewHolder builder(Property property, Activity activity, ViewGroup parent, int viewType) {
        if (property != null) {
            // Items are checked in list order, so if two share a view type the first one wins.
            for (AbstractTypeItem item : property.iTypeItemList) {
                if (item.getViewType() == viewType) {
                    return item.createViewHolder(activity, parent, viewType);
                }
            }
        }
        // Also returned when property is null.
        return null;
    }
}
