/*
 * Hands filtering of the layout's elements to the render layout's queue by wrapping itself in a
 * FilterTask.
 */
package com.cydelor.storyart.app.mv

import com.cydelor.storyart.view.RenderLayout

internal class FilterDispatchTask(val layout: MvFilterPhotoLayout, private val renderLayout: RenderLayout) : Runnable {

    override fun run() {
        renderLayout.queueOnRender(FilterTask(this))
    }
}
