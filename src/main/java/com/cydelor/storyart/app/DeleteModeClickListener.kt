package com.cydelor.storyart.app

import android.view.View
import com.cydelor.storyart.app.binding.ItemPreviewLockBinding
import com.cydelor.storyart.room.CateEntity

internal class DeleteModeClickListener(private val adapter: CollectionActivity.CollectionAdapter,
                                       private val item: CateEntity,
                                       private val position: Int,
                                       private val binding: ItemPreviewLockBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With delete mode on, a tap toggles the item's selection instead of opening it; the !!
        // expects deleteMode to have been set before any click.
        if (adapter.activity.viewModelOf().deleteMode.value!!) {
            // Membership is tested by value, but removal below is by position, so this relies on
            // each position holding one entity.
            if (!adapter.activity.viewModelOf().selectedItems.values.contains(item)) {
                adapter.activity.viewModelOf().selectedItems.put(position, item)
                binding.delLayout.visibility = View.VISIBLE
            } else {
                adapter.activity.viewModelOf().selectedItems.remove(position)
                binding.delLayout.visibility = View.GONE
            }
            // The count is republished after every toggle so observers stay in step with the map's
            // size.
            adapter.activity.viewModelOf().selectedCount.value = adapter.activity.viewModelOf().selectedItems.size
        } else {
            adapter.activity.onItemClick(item)
        }
    }
}
