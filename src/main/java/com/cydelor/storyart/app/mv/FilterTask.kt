/*
 * Run from the render queue by FilterDispatchTask, applies filters to the layout's elements with
 * its shared engine, creating it on first use, then posts NotifyAdapterRunnable to the main
 * thread; the doing-filters flag covers the work.
 */
package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.cydelor.storyart.app.mv.filter.FilterEngine

internal class FilterTask(val task: FilterDispatchTask) : Runnable {

    override fun run() {
        task.layout.setDoingFilters(true)
        if (task.layout.filterEngine == null) {
            task.layout.filterEngine = FilterEngine(task.layout.context)
        }
        val engine: FilterEngine? = task.layout.filterEngine
        if (engine != null) {
            engine.applyFilters(task.layout.elementList)
            ArchTaskExecutor.getInstance().executeOnMainThread(NotifyAdapterRunnable(this))
        }
        task.layout.setDoingFilters(false)
    }
}
