/*
 * Runs after the animation is prepared and switches status to START unless the user has paused in
 * the meantime.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.app.vm.Status

internal class LayoutStartTask(val host: AnimationLoadListener) : Runnable {

    override fun run() {
        if (host.task.activity.viewModel.status.value != Status.PAUSE) {
            host.task.activity.setStatus(Status.START)
        }
    }
}
