/*
 * Second step posted by ElementApplyRunnable: refreshes the view's bitmaps, then sets RESTART
 * status on the activity.
 */
package com.cydelor.storyart.app

import com.cydelor.mvengine.AnimationView
import com.cydelor.storyart.app.vm.Status

internal class RestartRunnable(private val view: AnimationView, val holder: ElementApplyRunnable) :
    Runnable {
    override fun run() {
        view.refreshBitmaps()
        holder.activity.setStatus(Status.RESTART)
    }
}
