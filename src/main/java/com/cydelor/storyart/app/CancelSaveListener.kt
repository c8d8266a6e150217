package com.cydelor.storyart.app

import com.cydelor.storyart.video.SavingDialog

internal class CancelSaveListener(private val outer: ShowSaveDialog) : SavingDialog.CancelListener {
    override fun onCancel() {
        // Only sets the view's cancel flag, and the export itself has to see it and stop.
        outer.activity.binding.animationView.setCancel(true)
    }
}
