/*
 * Click handler for one adapter row: it stores the row's position as the adapter's selection and
 * passes it, with the element, to the adapter's listener if one is set.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.cydelor.mvengine.bean.StaticElement

class ItemClickHandler(
    private val adapter: MvFilterPhotoLayout.ItemAdapter,
    private val position: Int,
    private val element: StaticElement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val oldIndex = adapter.selectedIndex
        adapter.selectedIndex = position
        val listener = adapter.listener
        listener?.onItemClick(adapter.selectedIndex, element)
        // A full refresh rebinds every row, so the old and the new selected rows both redraw.
        adapter.notifyDataSetChanged()
    }
}
