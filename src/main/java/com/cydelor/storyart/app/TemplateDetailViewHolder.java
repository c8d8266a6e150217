/*
 * Plain RecyclerView holder for one title tab that keeps a reference to its TemplateTitleAdapter
 * and adds no view fields.
 */
package com.cydelor.storyart.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TemplateDetailViewHolder extends RecyclerView.ViewHolder {
    final TemplateDetailActivity.TemplateTitleAdapter adapter;

    TemplateDetailViewHolder(TemplateDetailActivity.TemplateTitleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
