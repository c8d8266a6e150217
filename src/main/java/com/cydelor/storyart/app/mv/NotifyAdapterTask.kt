/*
 * Main-thread step after FilterApplyTask, redrawing every item in the layout's list.
 */
package com.cydelor.storyart.app.mv

internal class NotifyAdapterTask(private val task: FilterApplyTask) : Runnable {
    override fun run() {
        task.layout.itemAdapter.notifyDataSetChanged()
    }
}
