/*
 * Runs on the main thread and passes the view model's parsed animationInfo to onAnimationUpdated.
 */
package com.cydelor.storyart.app

/**
 * 绑定Animation任务
 */
internal class AnimationBindTask(private val holder: AnimationLoadTask) : Runnable {
    override fun run() {
        holder.viewModel.run {
            behaviorAction.onAnimationUpdated(animationInfo!!)
        }
    }
}
