/*
 * Feeds a RecyclerView with TextViews built in code, one for each entry of texts. Item i shows
 * string resource texts[i] over drawable backgrounds[i]. Every view gets the width, left padding
 * and bottom padding that SubscribeActivity passed to the constructor. Each view is wrapped in a
 * TextItemViewHolder.
 */
package com.cydelor.storyart.store;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class DiscountTextAdapter extends RecyclerView.Adapter {
    final SubscribeActivity activity;
    final int itemWidth;
    final int paddingLeft;
    final int paddingBottom;
    /**
     * Holds string resource ids, read by setText(int) in onBindViewHolder.
     */
    final int[] texts;
    /**
     * Holds drawable resource ids, indexed in step with texts.
     */
    final int[] backgrounds;

    DiscountTextAdapter(SubscribeActivity activity, int itemWidth, int paddingLeft, int paddingBottom, int[] texts, int[] backgrounds) {
        this.activity = activity;
        this.itemWidth = itemWidth;
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
        this.texts = texts;
        this.backgrounds = backgrounds;
    }

    @Override
    public int getItemCount() {
        // The count comes from texts alone, so backgrounds must be at least as long, or binding
        // throws ArrayIndexOutOfBoundsException.
        return this.texts.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
        TextView discountTextView = (TextView) viewHolder.itemView;
        discountTextView.setText(this.texts[itemPosition]);
        discountTextView.setBackgroundResource(this.backgrounds[itemPosition]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int size) {
        TextView discountTextView2 = new TextView(this.activity);
        // This colour shows only until onBindViewHolder replaces the background with
        // backgrounds[i].
        discountTextView2.setBackgroundColor(Color.parseColor("#876655"));
        discountTextView2.setLayoutParams(new RecyclerView.LayoutParams(this.itemWidth, -1));
        // Only the left and bottom paddings are applied; the top and right paddings stay zero.
        discountTextView2.setPadding(this.paddingLeft, 0, 0, this.paddingBottom);
        discountTextView2.setGravity(83);
        discountTextView2.setTextSize(1, 12.0f);
        discountTextView2.setTextColor(-1);
        discountTextView2.setIncludeFontPadding(false);
        return new TextItemViewHolder(this, discountTextView2);
    }
}
