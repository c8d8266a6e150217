/*
 * Gives static elements to the activity's animation view; ViewRestartTask is posted to refresh and
 * restart it only if setElements succeeds.
 */
package com.cydelor.storyart.app

import com.cydelor.mvengine.bean.StaticElement

/**
 * 静态资源添加任务
 */
internal class MediaLoadTask(val activity: MvEditorActivity, private val list: ArrayList<StaticElement>)
    : Runnable {
    override fun run() {
        val view = activity.binding.mvAnimview
        val success = view.setElements(list)
        if (success) {
            view.post(ViewRestartTask(view, this))
        }
    }
}
