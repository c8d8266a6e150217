/*
 * Sets offsets for a three-column grid: sides that face a neighbouring column get a negative gap,
 * widening items into that space, and every item gets topGap above it.
 */
package com.cydelor.storyart.app

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val startGap: Float,
                            private val endGap: Float,
                            private val topGap: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 7 gives column 1, the middle one; a child with no layout position (-1) gives -1
        // and only gets the top gap.
        val pos = parent.getChildLayoutPosition(view) % 3
        if (pos == 0) {
            outRect.right = (-1 * startGap).toInt()
        } else if (pos == 1) {
            outRect.left = (-1 * startGap).toInt()
            outRect.right = (-1 * endGap).toInt()
        } else if (pos == 2) {
            outRect.left = (-1 * endGap).toInt()
        }
        outRect.top = topGap.toInt()
    }

}
