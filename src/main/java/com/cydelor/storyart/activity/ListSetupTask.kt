/*
 * A Runnable that wires the loaded previews into the list activity's RecyclerView: a two-column
 * grid with spacing, a PreviewAdapter with a click handler, and the current VIP-ads flag. It
 * touches views, so it needs to run on the main thread, and it reaches the activity through owner.
 */
package com.cydelor.storyart.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.app.dynamictextlib.preview.PreviewAdapter
import com.app.dynamictextlib.preview.SpaceItemDecoration
import com.cydelor.storyart.config.StoryPreferences

class ListSetupTask(val owner: LoadTextListTask) : Runnable {
    override fun run() {
        val activity = owner.activity
        val gridLayoutManager = GridLayoutManager(activity, 2)
        TextAniListActivity.getListView(activity).layoutManager = gridLayoutManager
        TextAniListActivity.getListView(activity).setHasFixedSize(true)
        TextAniListActivity.getListView(activity)
                .addItemDecoration(SpaceItemDecoration(2))
        // The adapter gets the activity's own previewItems list, not a copy.
        val ptl: PreviewAdapter = PreviewAdapter(TextAniListActivity.getPreviewItems(activity))
        // The handler reaches the activity back through this task's owner.
        val listener = ItemClickHandler(this)
        ptl.setOnItemClickListener(listener)
        ptl.setVipAds(StoryPreferences.getInstance().isVipAds)
        TextAniListActivity.getListView(activity).adapter = ptl
    }
}
