/*
 * When the saving dialog is cancelled, sets the cancel flag on the activity's animation view.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.video.SavingDialog

internal class CancelSaveListener(private val activity: MvEditorActivity) : SavingDialog.CancelListener {
    override fun onCancel() {
        activity.binding.mvAnimview.setCancel(true)
    }
}
