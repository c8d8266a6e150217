/*
 * Refills the layout's element list from the given elements, resolving each one's filter and
 * loading a center-cropped itemSize square bitmap through Glide, then posts ApplyFilterTask to the
 * main thread. Each get() blocks until its image loads, so this task belongs off the main thread.
 */
package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydelor.mvengine.bean.StaticElement
import java.util.concurrent.ExecutionException

internal class LoadElementsTask(private val executor: ArchTaskExecutor, val layout: MvFilterPhotoLayout, val elements: List<StaticElement>, val index: Int, val callback: Runnable) : Runnable {

    override fun run() {
        // Clearing first means no element from an earlier load remains.
        layout.elementList.clear()
        for (element: StaticElement in elements) {
            layout.elementList.add(element)
            element.filter = layout.findFilter(element.filterPath)
            try {
                element.bitmap = Glide.with(layout.context)
                        .asBitmap()
                        .load(element.imagePath)
                        .apply(RequestOptions().centerCrop())
                        .submit(layout.itemSize, layout.itemSize)
                        .get()
            } catch (e: ExecutionException) {
                // The image is missing or could not be decoded; keep the element without a bitmap.
            }
        }
        executor.executeOnMainThread(ApplyFilterTask(this))
    }
}
