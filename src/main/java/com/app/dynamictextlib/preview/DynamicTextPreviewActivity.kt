/*
 * Shows a two-column grid of animated text presets loaded from the app assets. onCreate binds the
 * views and hands the activity to a PreviewLoader on a new thread. That thread and SetupRunnable
 * reach the private list view and items only through the companion accessors. Each preset becomes
 * a PreviewItem that pairs its asset path with a DynamicTextAnimator.
 */
package com.app.dynamictextlib.preview

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.dynamictextlib.MediaInfo
import com.app.dynamictextlib.R
import com.app.dynamictextlib.animations.DynamicTextAnimator

class DynamicTextPreviewActivity : Activity() {
    private lateinit var listView: RecyclerView
    private lateinit var backImageView: ImageView
    private val items: MutableList<PreviewItem> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen window flag is set before the content view is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dt_preview)
        backImageView = findViewById(R.id.back_iv)
        listView = findViewById(R.id.recycler_view)


        // Both lateinit views are assigned above before this thread starts. Without that, an
        // accessor called from the thread could throw an uninitialized-property error.
        val setupRunnable = Thread(PreviewLoader(this))
        setupRunnable.start()
    }

    /**
     * Appends one PreviewItem per preset in assets/texts/new, in name order, without clearing
     * items, so a second call duplicates every entry. List order becomes grid order.
     */
    private fun populateItems() {
        // The names are sorted as strings, so "10.json" comes before "2.json". The !! throws if
        // the folder lists as null.
        val paths = assets.list("texts/new")!!.sorted().map { "texts/new/$it" }

        for (path in paths) {
            val mediaInfo = MediaInfo()
            mediaInfo.loadFromAssets(applicationContext, path)

            val mediaTextInfo = mediaInfo.mediaTextInfo
            val animatorManager = DynamicTextAnimator(applicationContext, mediaTextInfo)
            val previewItem = PreviewItem(path, animatorManager)

            items.add(previewItem)
        }
    }

    companion object {
        // Access to the activity's private state for the loader thread and the list setup
        @JvmStatic
        fun getListView(activity: DynamicTextPreviewActivity): RecyclerView {
            return activity.listView
        }

        @JvmStatic
        fun getItems(activity: DynamicTextPreviewActivity): MutableList<PreviewItem> {
            return activity.items
        }

        @JvmStatic
        fun loadItems(activity: DynamicTextPreviewActivity) {
            activity.populateItems()
        }
    }
}
