/*
 * Clears the user-chosen image of one strip item. It selects that slot, lowers the count and drops
 * the element's target path. It then displays the effect image if that is valid and model effect
 * is on, or the source image otherwise, redraws, and notifies the adapter listener.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

import com.cydelor.mvengine.bean.StaticElement;

class PhotoCancelClickListener implements View.OnClickListener {
    final StaticElement element;
    final PhotoAdapter2 adapter;
    final int position;

    PhotoCancelClickListener(PhotoAdapter2 adapter, int position, StaticElement element) {
        this.adapter = adapter;
        this.position = position;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        // Read-only strips ignore cancel taps.
        if (adapter.readOnly) {
            return;
        }
        adapter.selectedPosition = position;
        --adapter.selectedCount;
        element.setLocalImageTargetPath(null);
        String defPath = (element.valideEffectImage() && element.isModelEffect()) ? element.getLocalImageEffectPath() : element.getLocalImageSrcPath();
        adapter.pathMap.put(position, defPath);
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            adapter.listener.onItemCancelled();
        }
    }
}
