/*
 * Starts the save path: the binding's photo layout loads elements on renderLayout and reports them
 * to an ElementsCallback owned by this task.
 */
package com.cydelor.storyart.app.mv

import com.cydelor.storyart.app.binding.MvFilterBinding

internal class PhotoLayoutTask(val binding: MvFilterBinding, val activity: MVFilterActivity) :
    Runnable {
    override fun run() {
        with(binding) {
            photoLayout.loadElements(
                renderLayout,
                ElementsCallback(
                    this@PhotoLayoutTask
                )
            )
        }
    }
}
