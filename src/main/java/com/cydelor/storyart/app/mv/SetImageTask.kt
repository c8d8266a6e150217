/*
 * On the main thread, creates the render view with the bitmap's width-to-height ratio (1080 by 720
 * gives 1.5), shows the image, notifies the engine and runs any callback.
 */
package com.cydelor.storyart.app.mv

import android.graphics.Bitmap

internal class SetImageTask(private val bitmap: Bitmap, private val parent: LoadBitmapTask) : Runnable {

    override fun run() {
        parent.renderLayout.createRenderView(bitmap.width * 1.0f / bitmap.height)
        parent.renderLayout.setImage(bitmap)
        parent.renderLayout.engineOf().notifyChanged()
        parent.callback?.run()
    }
}
