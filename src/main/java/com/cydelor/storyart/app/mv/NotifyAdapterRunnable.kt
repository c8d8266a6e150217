package com.cydelor.storyart.app.mv

/**
 * Must run on the main thread, as RecyclerView adapter notifications require.
 */
class NotifyAdapterRunnable(private val owner: FilterTask) : Runnable {
    override fun run() {
        MvFilterPhotoLayout.itemAdapterOf(owner.task.layout).notifyDataSetChanged()
    }
}
