/*
 * Posted by MediaLoadTask after new elements are set: redraws the view's bitmaps, then sets the
 * activity's status to RESTART.
 */
package com.cydelor.storyart.app

import com.cydelor.mvengine.AnimationView
import com.cydelor.storyart.app.vm.Status

/**
 * 重新播放
 */
internal class ViewRestartTask(private val view: AnimationView, private val owner: MediaLoadTask)
    : Runnable {
    override fun run() {
        view.refreshBitmaps()
        owner.activity.setStatus(Status.RESTART)
    }
}
