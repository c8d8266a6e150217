/*
 * Handles the collection screen's select-mode, delete, exit and done actions by working on the
 * activity's view model and adapter. Deleting only opens a confirm dialog; the actual removal
 * happens in DeleteConfirmCallback once the user confirms.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.vm.BehaviorAction
import com.cydelor.storyart.common.dialog.ConfirmDialogFragment
import com.cydelor.storyart.config.StoryPreferences
import instagram.story.collage.maker.R

class CollectionActionCallback(val activity: CollectionActivity) : BehaviorAction {

    override fun onSelectionChanged(selectMode: Boolean) {
        // Leaving select mode redraws each selected position so its mark is cleared, and only then
        // empties the map, because the loop reads its keys.
        if (!selectMode) {
            for (position: Int in activity.viewModel.selectedItems.keys) {
                activity.adapter.notifyItemChanged(position)
            }
            activity.viewModel.selectedItems.clear()
        }
    }

    override fun onDelete() {
        val dialog: ConfirmDialogFragment = ConfirmDialogFragment.newInstance(activity.resources.getString(R.string.str_cltdialog_confirm_to_delete),
                247, 127)
        dialog.show(activity.supportFragmentManager, "delete")
        dialog.setCallback(DeleteConfirmCallback(this))
        AnalyticsHelper.logEvent(activity, "mycollect_detele_click")
    }

    override fun onExit() {
        activity.finish()
    }

    override fun onEnter() {
        // Finishing through done sets the VIP flag, while onExit finishes without touching it.
        StoryPreferences.getInstance().vipFlag = true
        activity.finish()
    }
}
