/*
 * Passes the tapped share item to the activity's saveVideo, which saves the video for it.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.adapter.ShareAdapter

internal class ItemPickListener(private val activity: MvEditorActivity) : ShareAdapter.OnShareItemClickListener {

    override fun onItemClick(item: ShareAdapter.ShareItem) {
        activity.saveVideo(item)
    }
}
