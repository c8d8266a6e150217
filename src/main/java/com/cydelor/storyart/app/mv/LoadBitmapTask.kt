/*
 * Decodes the element's photo through BitmapHelper.decodeScaled with 1080 by 1080 limits, recycles
 * the engine's old bitmap and sets the new one, then posts SetImageTask to the main thread. A
 * failed decode changes nothing and never runs the callback.
 */
package com.cydelor.storyart.app.mv

import androidx.arch.core.executor.ArchTaskExecutor
import com.cydelor.common.utils.bitmap.BitmapHelper
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.image.BitmapUtil

internal class LoadBitmapTask(private val executor: ArchTaskExecutor, val renderLayout: MvFilterRenderLayout, private val element: StaticElement, val callback: Runnable?) : Runnable {

    override fun run() {
        val bitmap = BitmapHelper.decodeScaled(element.imagePath, 1080, 1080)
        if (bitmap != null) {
            BitmapUtil.recycleBitmaps(renderLayout.engineOf().bitmap)
            renderLayout.engineOf().setBitmap(bitmap)
            executor.executeOnMainThread(SetImageTask(bitmap, this))
        }
    }
}
