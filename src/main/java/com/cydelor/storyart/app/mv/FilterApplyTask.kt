package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.cydelor.storyart.app.mv.engine.FilterEngine

internal class FilterApplyTask(val layout: MvFilterPhotoLayout) : Runnable {

    /**
     * Same steps as FilterTask, run on whatever thread starts this task, and the adapter is
     * refreshed on the main thread afterwards.
     */
    override fun run() {
        layout.setDoingFilters(true)
        if (layout.getFilterEngine() == null) {
            layout.setFilterEngine(FilterEngine(layout.getContext()))
        }
        val engine: FilterEngine? = layout.getFilterEngine()
        if (engine != null) {
            engine.applyFilters(layout.elementListOf())
            ArchTaskExecutor.getInstance().executeOnMainThread(NotifyAdapterTask(this))
        }
        // Cleared even when no engine was available, so the flag never stays set.
        layout.setDoingFilters(false)
    }
}
