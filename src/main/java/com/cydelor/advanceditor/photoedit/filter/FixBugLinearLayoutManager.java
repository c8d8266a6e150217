/*
 * Behaves as LinearLayoutManager, except that an IndexOutOfBoundsException thrown while laying out
 * children is caught and dropped. That layout pass then ends without the exception leaving
 * onLayoutChildren.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FixBugLinearLayoutManager extends LinearLayoutManager {
    public FixBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FixBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // No retry and no new layout request follow a caught exception.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // swallow RecyclerView's inconsistency crash
        }
    }
}
