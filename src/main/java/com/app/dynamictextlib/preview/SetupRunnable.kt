/*
 * Configures the preview RecyclerView as a two-column grid with spacing and attaches a
 * PreviewAdapter over the activity's items. Because it touches views, it must run on the UI
 * thread.
 */
package com.app.dynamictextlib.preview

import androidx.recyclerview.widget.GridLayoutManager

internal class SetupRunnable(private val loader: PreviewLoader) :
    Runnable {
    override fun run() {
        val gridLayoutManager = GridLayoutManager(loader.activity, 2)
        DynamicTextPreviewActivity.getListView(loader.activity).layoutManager = gridLayoutManager
        DynamicTextPreviewActivity.getListView(loader.activity).setHasFixedSize(true)
        DynamicTextPreviewActivity.getListView(loader.activity)
            .addItemDecoration(SpaceItemDecoration(2)) // 2 is span count
        // The adapter wraps the activity's own list object, and it registers no click listener.
        val adapter = PreviewAdapter(
            DynamicTextPreviewActivity.getItems(
                loader.activity
            )
        )
        DynamicTextPreviewActivity.getListView(loader.activity).adapter = adapter
    }
}
