/*
 * Callback contract a view model uses to drive its host screen.
 */
package com.cydelor.storyart.app.vm

/**
 * Screen actions a view model asks of its host view.
 */
interface BehaviorBase {
    fun showLoading(processing: Boolean)

    fun onBack()

    fun onMusicPanelClose()
}
