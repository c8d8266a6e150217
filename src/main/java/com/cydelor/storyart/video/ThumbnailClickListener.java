/*
 * Handles a tap on one FilterAdapter item. A position at or past the size of visibleItems is
 * ignored; otherwise it resets scrollDirection, stores selectedIndex and calls onItemClick.
 */
package com.cydelor.storyart.video;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {

    final int position;

    final FilterAdapter owner;

    ThumbnailClickListener(FilterAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position >= owner.visibleItems.size()) {
            return;
        }
        owner.scrollDirection = 0;
        owner.selectedIndex = position;
        owner.onItemClick();
    }
}
