/*
 * On the main thread, selects the loaded index, redraws the list, scrolls to the item before the
 * index when it lies in 1 until size, then runs the callback.
 */
package com.cydelor.storyart.app.mv

internal class ApplyFilterTask(private val task: LoadElementsTask) : Runnable {
    override fun run() {
        task.layout.itemAdapter.resetSelectedIndex(task.index)
        task.layout.itemAdapter.notifyDataSetChanged()
        if (task.index > 0 && task.index < task.elements.size) {
            task.layout.scrollToPosition(task.index - 1)
        }
        task.callback.run()
    }
}
