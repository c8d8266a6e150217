/*
 * Applies filters to all the layout's elements with its shared FilterEngine, creating the engine
 * on first use, then posts a main-thread adapter refresh; the doing-filters flag stays on during
 * the work.
 */
package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.cydelor.storyart.app.mv.filter.FilterEngine

internal class FilterApplyTask(val layout: MvFilterPhotoLayout) : Runnable {

    override fun run() {
        layout.setDoingFilters(true)
        if (layout.filterEngine == null) {
            layout.filterEngine = FilterEngine(layout.context)
        }
        val engine: FilterEngine? = layout.filterEngine
        if (engine != null) {
            engine.applyFilters(layout.elementList)
            ArchTaskExecutor.getInstance().executeOnMainThread(NotifyAdapterTask(this))
        }
        layout.setDoingFilters(false)
    }
}
