/*
 * Handles a tap on a colour swatch. It stores the holder's current position as the selection,
 * sends the hex string and index to the listener (which must already be set), and redraws every
 * swatch so the selected background moves.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final TextColorAdapter.ColorHolder holder;
    final TextColorAdapter adapter;

    ColorClickListener(TextColorAdapter.ColorHolder holder, TextColorAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = holder.position;
        adapter.listener.onColorSelected(TextColorAdapter.colors[adapter.selectedIndex], adapter.selectedIndex);
        holder.selectFlag.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
