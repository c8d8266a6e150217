/*
 * On a tap, selects the holder's current position and passes the listener (which must be set) a
 * freshly decoded bitmap and its index, then redraws all thumbnails.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

class TextureClickListener implements View.OnClickListener {

    final TextureAdapter.TextureHolder holder;
    final TextureAdapter adapter;
    TextureClickListener(TextureAdapter.TextureHolder holder, TextureAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = holder.position;
        adapter.listener.onTextureSelected(adapter.getTextureBitmap(adapter.selectedIndex), adapter.selectedIndex);
        adapter.notifyDataSetChanged();
    }
}
