/*
 * Plain holder for DiscountTextAdapter's TextViews; binding casts itemView back to TextView, and
 * the holder also keeps a reference to its adapter.
 */
package com.cydelor.storyart.store;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TextItemViewHolder extends RecyclerView.ViewHolder {
    final DiscountTextAdapter parent;

    TextItemViewHolder(DiscountTextAdapter adapter, View view) {
        super(view);
        parent = adapter;
    }
}
