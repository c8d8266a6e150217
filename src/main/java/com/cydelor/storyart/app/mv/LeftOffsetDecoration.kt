/*
 * Item decoration that indents only the item at layout position 0 by leftOffset; it sets no other
 * side and no offset on other items.
 */
package com.cydelor.storyart.app.mv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LeftOffsetDecoration(private val leftOffset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildLayoutPosition(view)
        if (index == 0) {
            outRect.left = leftOffset
        }
    }
}
