package com.app.dynamictextlib.preview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.dynamictextlib.util.DimensionUtils

class SpaceItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // NO_POSITION (-1) gives -1 % spanCount = -1, so a view without a position takes the else
        // branch.
        val position = parent.getChildAdapterPosition(view)

        // Items in the first column get spacing on their right side, the others on their left side
        if (position % spanCount == 0) {
            outRect.left = 0
            // Facing edges of adjacent columns each get 8 dp, which leaves a 16 dp gutter between
            // the two columns.
            outRect.right = DimensionUtils.dpToPx(view.context, 8f)
        } else {
            outRect.right = 0
            outRect.left = DimensionUtils.dpToPx(view.context, 8f)
        }
        outRect.top = 0
        // Every row gets 13 dp of space below it.
        outRect.bottom = DimensionUtils.dpToPx(view.context, 13f)
    }
}
