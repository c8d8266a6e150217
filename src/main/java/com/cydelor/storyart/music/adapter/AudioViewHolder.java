/*
 * Row holder that caches child views by id in a SparseArray, so findView searches the row's
 * hierarchy only on the first lookup of each id. setText2 sets a TextView's text and returns the
 * holder for chaining.
 */
package com.cydelor.storyart.music.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AudioViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    public View rootView;

    public AudioViewHolder(View view) {
        super(view);
        rootView = view;
    }

    public AudioViewHolder setText2(int id, CharSequence text) {
        TextView text2 = findView(id);
        text2.setText(text);
        return this;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View > T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }

        // Casting necessary
        @SuppressWarnings("unchecked")
        T viewCasted = (T) view;

        return viewCasted;
    }
}
