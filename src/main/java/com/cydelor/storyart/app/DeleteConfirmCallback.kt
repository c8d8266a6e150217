package com.cydelor.storyart.app

import com.cydelor.storyart.common.dialog.ConfirmDialogFragment
import com.cydelor.storyart.room.CateEntity

class DeleteConfirmCallback(private val host: CollectionActionCallback) : ConfirmDialogFragment.DialogCallback{
    override fun onConfirm() {
        // Every selected entity is deleted before the map is cleared; clearing first would delete
        // nothing.
        for (item: CateEntity in host.activity.viewModelOf().selectedItems.values) {
            host.activity.viewModelOf().repository.delete(item)
        }
        host.activity.viewModelOf().selectedItems.clear()
        // Leaving delete mode here lets onDeleteModeChanged reset any item views still marked.
        host.activity.viewModelOf().setDeleteMode(false)
        host.activity.refreshList()
    }

    override fun onCancel() {

    }
}
