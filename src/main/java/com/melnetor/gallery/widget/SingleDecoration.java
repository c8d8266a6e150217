/*
 * Item decoration that adds the same space to the left and right of every item, so neighbours end
 * up two spaces apart; top and bottom get no offset.
 */
package com.melnetor.gallery.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SingleDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SingleDecoration(int space) {
        this.space=space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
    }
}
