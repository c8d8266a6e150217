/*
 * Generic RecyclerView adapter base that keeps the item list and context for subclasses. setItems
 * stores the given list reference and redraws every row.
 */
package com.cydelor.storyart.music.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAudioAdapter<T> extends RecyclerView.Adapter<AudioViewHolder> {
    protected List<T> items = null;
    protected Context context;

    public BaseAudioAdapter(Context ctx) {
        context = ctx;
    }

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }
}
