/*
 * Forwards a template card tap to the owning adapter's abstract onItemClicked, passing the holder,
 * position and resource type captured when the card was bound.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

class TemplateClickListener2 implements View.OnClickListener {
    final BaseTemplateAdapter owner;
    final BaseTemplateAdapter.TemplateHolder holder;
    final int position;
    final int resourceType;

    TemplateClickListener2(BaseTemplateAdapter adapter, BaseTemplateAdapter.TemplateHolder holder, int position, int type) {
        this.owner = adapter;
        this.holder = holder;
        this.position = position;
        this.resourceType = type;
    }

    @Override
    public void onClick(View view) {
        owner.onItemClicked(holder, position, resourceType);
    }
}
