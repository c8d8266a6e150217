/*
 * A LinearLayoutManager built with a null context; it measures exactly as its parent does and then
 * reads the item count.
 */
package com.cydelor.common.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {

    protected GalleryLayoutManager() {
        super(null);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int itemCount = getItemCount();
        if (itemCount <= 0) {

        }
    }


}
