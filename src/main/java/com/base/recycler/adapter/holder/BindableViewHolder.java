/*
 * Base holder whose subclasses fill their views either from an adapter position or from a data
 * object with a start offset and length.
 */
package com.base.recycler.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that binds itself by position, or by a slice of a data object.
 */
public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(int position);

    public abstract void bindData(int start, Object data, int length);
}
