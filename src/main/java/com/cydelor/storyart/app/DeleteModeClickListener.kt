package com.cydelor.storyart.app

import android.view.View
import com.cydelor.storyart.app.binding.ItemPreviewLockBinding
import com.cydelor.storyart.room.CateEntity

internal class DeleteModeClickListener(private val activity: CollectionActivity,
                                       private val item: CateEntity,
                                       private val position: Int,
                                       private val binding: ItemPreviewLockBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With delete mode on, a tap toggles the item's selection instead of opening it; the !!
        // expects selectMode to have been set before any click.
        if (activity.viewModel.selectMode.value!!) {
            // Membership is tested by value, but removal below is by position, so this relies on
            // each position holding one entity.
            if (!activity.viewModel.selectedItems.values.contains(item)) {
                activity.viewModel.selectedItems.put(position, item)
                binding.delLayout.visibility = View.VISIBLE
            } else {
                activity.viewModel.selectedItems.remove(position)
                binding.delLayout.visibility = View.GONE
            }
            // The count is republished after every toggle so observers stay in step with the map's
            // size.
            activity.viewModel.selectedCount.value = activity.viewModel.selectedItems.size
        } else {
            activity.openMaterial(item)
        }
    }
}
