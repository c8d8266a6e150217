package com.cydelor.storyart.app

import com.cydelor.storyart.resource.RequestResourceHelper

internal class CateLoadTask(private val activity: CollectionActivity) : Runnable {
    override fun run() {
        // Runs off the main thread, so the cached read does not block the UI; 0 is passed through
        // unchanged.
        val requestHelper = RequestResourceHelper(activity.applicationContext)
        val cateBeans = requestHelper.getCachedHomeCateBeans(0)
        // Items bound before the categories came are bound again, with their lock icons.
        activity.runOnUiThread {
            activity.cateMap = cateBeans
            activity.adapter.notifyDataSetChanged()
        }
    }
}
