/*
 * Item decoration that insets only the item at layout position 0 on the left, and gives every item
 * the same right inset and equal top and bottom insets.
 */
package com.cydelor.storyart.app.mv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val leftOffset: Int, private val rightOffset: Int, private val bottomOffset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildLayoutPosition(view)
        if (index == 0) {
            outRect.left = leftOffset
        }
        outRect.right = rightOffset
        outRect.bottom = bottomOffset
        // Top copies the bottom value, so a bottomOffset of 8 gives 8 above and 8 below each item.
        outRect.top = outRect.bottom
    }
}
