/*
 * Receives the element list produced through loadElements and posts a SaveResultTask for it on the
 * owning activity's main thread.
 */
package com.cydelor.storyart.app.mv

import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.vm.ResultCallback

internal class ElementsCallback(val owner: PhotoLayoutTask) :
    ResultCallback<List<StaticElement>> {
    override fun onResult(elements: List<StaticElement>) {
        owner.activity.taskExecutor.executeOnMainThread(
            SaveResultTask(
                this,
                elements
            )
        )
    }
}
