/*
 * Loads the element at index into the animation view. It then posts RestartRunnable on that view
 * so the bitmap refresh and restart run afterwards.
 */
package com.cydelor.storyart.app

import com.cydelor.mvengine.bean.StaticElement

internal class ElementApplyRunnable(
    private val list: List<StaticElement>,
    private val index: Int,
    val activity: MvEditorActivity
) :
    Runnable {

    override fun run() {
        activity.binding.mvAnimview.apply {
            loadElementImage(list[index])
            post(RestartRunnable(this, this@ElementApplyRunnable))
        }
    }
}
