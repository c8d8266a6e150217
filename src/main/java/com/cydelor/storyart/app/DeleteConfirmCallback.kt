/*
 * On confirmation, deletes every selected entity through the DAO, empties the selection, leaves
 * select mode and reloads the list; cancelling does nothing.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.common.dialog.ConfirmDialogFragment
import com.cydelor.storyart.room.CateEntity

class DeleteConfirmCallback(private val host: CollectionActionCallback) : ConfirmDialogFragment.DialogCallback{
    override fun onConfirm() {
        for (item: CateEntity in host.activity.viewModel.selectedItems.values) {
            host.activity.viewModel.itemCltDao.delete(item)
        }
        host.activity.viewModel.selectedItems.clear()
        host.activity.viewModel.updateSelectMode(false)
        host.activity.refreshList()
    }

    override fun onCancel() {

    }
}
