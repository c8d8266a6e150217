/*
 * Completion callback that clears the owning activity's loading state.
 */
package com.cydelor.storyart.app.mv

internal class HideProgressTask(private val owner: FilterSelectTask) : Runnable {
    override fun run() {
        owner.activity.setLoading(false)
    }
}
