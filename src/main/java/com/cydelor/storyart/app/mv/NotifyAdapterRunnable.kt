/*
 * Runnable that refreshes every row of the owner task's layout adapter.
 */
package com.cydelor.storyart.app.mv

internal class NotifyAdapterRunnable(private val owner: FilterTask) : Runnable {
    override fun run() {
        owner.task.layout.itemAdapter.notifyDataSetChanged()
    }
}
