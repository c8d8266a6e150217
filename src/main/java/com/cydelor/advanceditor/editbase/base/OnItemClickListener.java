/*
 * Generic form of the click callback; T is the item type returned with the tapped position.
 */
package com.cydelor.advanceditor.editbase.base;

import android.view.View;

/**
 * Told when an item of a list is chosen.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
