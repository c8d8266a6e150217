package com.cydelor.storyart.app

import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.vm.CollectionActionListener
import com.cydelor.storyart.common.dialog.ConfirmDialogFragment
import com.cydelor.storyart.config.StoryPreferences
import instagram.story.collage.maker.R

class CollectionActionCallback(val activity: CollectionActivity) : CollectionActionListener {

    /**
     * Only the switch to off does work; turning delete mode on keeps the current selection.
     */
    override fun onDeleteModeChanged(enabled: Boolean) {
        if (!enabled) {
            // Each selected position is rebound so its delete overlay is hidden, and then the map
            // is cleared; clearing first would leave overlays showing.
            for (position: Int in activity.viewModelOf().selectedItems.keys) {
                activity.getAdapter().notifyItemChanged(position)
            }
            activity.viewModelOf().selectedItems.clear()
        }
    }

    override fun showDeleteDialog() {
        val dialog: ConfirmDialogFragment = ConfirmDialogFragment.newInstance(activity.resources.getString(R.string.str_cltdialog_confirm_to_delete),
                247, 127)
        // The callback is attached after show; the dialog is expected not to confirm before this
        // line runs.
        dialog.show(activity.supportFragmentManager, "delete")
        dialog.setCallback(DeleteConfirmCallback(this))
        AnalyticsHelper.logEvent(activity, "mycollect_detele_click")
    }

    override fun onBack() {
        activity.finish()
    }

    override fun onDone() {
        // Finishing through done sets the VIP flag, while onBack finishes without touching it.
        StoryPreferences.getInstance().vipFlag = true
        activity.finish()
    }
}
