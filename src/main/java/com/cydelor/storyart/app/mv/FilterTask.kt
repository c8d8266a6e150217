package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.cydelor.storyart.app.mv.engine.FilterEngine

internal class FilterTask(private val task: FilterDispatchTask) : Runnable {

    /**
     * Runs on the render thread, so the filter engine is created and used there.
     */
    override fun run() {
        // The doing flag covers the whole pass and is cleared even when no engine exists.
        task.layout.setDoingFilters(true)
        if (task.layout.getFilterEngine() == null) {
            task.layout.setFilterEngine(FilterEngine(task.layout.getContext()))
        }
        val engine: FilterEngine? = task.layout.getFilterEngine()
        if (engine != null) {
            engine.applyFilters(task.layout.elementListOf())
            // The result is passed back to the main thread, because adapter updates must happen on
            // the UI thread.
            ArchTaskExecutor.getInstance().executeOnMainThread(FilterResultTask(this))
        }
        task.layout.setDoingFilters(false)
    }
}
