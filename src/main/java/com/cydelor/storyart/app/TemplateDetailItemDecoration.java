/*
 * Item decoration that pulls every item after the first left by offset pixels, so neighbouring
 * items overlap.
 */
package com.cydelor.storyart.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TemplateDetailItemDecoration extends RecyclerView.ItemDecoration {
    final float offset;

    TemplateDetailItemDecoration(TemplateDetailActivity activity, float offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Position 0 and NO_POSITION (-1) keep a zero left inset; e.g. offset 12.7 gives left =
        // -12, since the cast to int drops the fraction.
        if (pos > 0) {
            outRect.left = (int) -offset;
        }
    }
}
