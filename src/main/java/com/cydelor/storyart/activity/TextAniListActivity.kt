/*
 * A full-screen list of text-animation presets. onCreate sets up the views and starts a background
 * thread running LoadTextListTask. loadTextAssets, reached through the companion's loadTextItems,
 * builds one PreviewItem with its own DynamicTextAnimator per asset file. The loader and onDestroy
 * both lock previewItems and check destroyed, so an item built after destruction is cancelled
 * instead of stored. The companion exposes private members to the helper classes in this package.
 */
package com.cydelor.storyart.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.dynamictextlib.MediaInfo
import com.app.dynamictextlib.animations.DynamicTextAnimator
import com.app.dynamictextlib.preview.PreviewAdapter
import com.app.dynamictextlib.preview.PreviewItem
import com.cydelor.storyart.R
import com.cydelor.storyart.config.StoryPreferences

class TextAniListActivity : Activity() {

    private val TAG: String = "TextAniListActivity"
    private lateinit var listView: RecyclerView

    private val previewItems = mutableListOf<PreviewItem>()
    /**
     * Read and written only while holding the previewItems lock.
     */
    private var destroyed = false
    private lateinit var backBtn: ImageView

    companion object {
        fun getListView(activity: TextAniListActivity): RecyclerView {
            return activity.listView
        }

        fun getPreviewItems(activity: TextAniListActivity): MutableList<PreviewItem> {
            return activity.previewItems
        }

        fun loadTextItems(activity: TextAniListActivity) {
            activity.loadTextAssets()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dt_preview)

        backBtn = findViewById(R.id.back_iv)
        backBtn.isClickable = true
        val backClick = BackClickListener(this)
        backBtn.setOnClickListener(backClick)


        listView = findViewById(R.id.recycler_view)
        // Loading runs off the main thread, with the task holding this activity.
        Thread(LoadTextListTask(this)).start()
    }

    /**
     * Runs on the loader thread. The !! on the asset listing throws if the listing returns null.
     */
    private fun loadTextAssets() {

        // The presets shipped in assets/texts/new, in name order
        val assetNames = assets.list("texts/new")!!.sorted().map { "texts/new/$it" }

        // Parsing and animator creation happen outside the lock, so onDestroy is never blocked by
        // asset loading.
        for (filePath in assetNames) {
            val mediaInfo = MediaInfo()
            mediaInfo.loadFromAssets(applicationContext, filePath)

            Log.d(TAG, "mediaInfo:$mediaInfo")

            val textInfo = mediaInfo.getMediaTextInfo()

            val textAnimator = DynamicTextAnimator(applicationContext, textInfo)
            val item = PreviewItem(filePath, textAnimator)
            synchronized(previewItems) {
                // After destruction, the freshly built animator is cancelled and the loop ends, so
                // the remaining assets are not loaded.
                if (destroyed) {
                    item.animatorManager.cancel()
                    return
                }
                previewItems.add(item)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Under the same lock as the loader, so once this block runs no new item can be added, and
        // each stored animator is cancelled.
        synchronized(previewItems) {
            destroyed = true
            for (item in previewItems) {
                item.animatorManager.cancel()
            }
        }
    }

    /**
     * Refreshes the VIP-ads flag, for example after returning from the subscription screen opened
     * by ItemClickHandler.
     */
    override fun onResume() {
        super.onResume()
        val adapter = listView.adapter
        // the adapter is only attached once the text list has been loaded
        if (adapter != null) {
            (adapter as PreviewAdapter).setVipAds(StoryPreferences.getInstance().isVipAds)
        }
    }
}
