/*
 * Handles a tap on a preview grid item. It logs an analytics event when the item has a file name,
 * then either opens the subscription screen for a VIP item or opens the story editor with the
 * chosen text animation and closes the list.
 */
package com.cydelor.storyart.activity

import android.content.Intent
import com.app.dynamictextlib.preview.PreviewAdapter
import com.cydelor.storyart.analytics.AnalyticsHelper

class ItemClickHandler(val setupTask: ListSetupTask) : PreviewAdapter.OnItemClickListener {
    override fun onItemClick(fileName: String, textSize: Float, isVipRes: Boolean) {
        val activity = setupTask.owner.activity
        // An empty file name skips both the analytics event and the editor launch.
        if (fileName.isNotEmpty()) {
            AnalyticsHelper.logEventWithParam(
                    activity.applicationContext,
                    "ANIedit_addText_item_click",
                    "text_type",
                    fileName
            )
        }
        val intent = Intent()
        if (isVipRes) {
            // The target is named by a class-name string. The list stays open, so returning from
            // subscribing resumes it.
            intent.setClassName(activity, "com.cydelor.storyart.store.SubscribeActivity")
            activity.startActivity(intent)
        } else {
            if (fileName.isNotEmpty()) {
                intent.setClass(activity, NewStoryEditActivity::class.java)
                intent.putExtra("extra_editpage_rettype", 3)
                intent.putExtra("extra_textani_filepath", fileName)
                intent.putExtra("extra_default_text_size", textSize)
                activity.startActivity(intent)
            }
            // Runs even when fileName is empty, so such an item just closes the list.
            activity.finish()
        }
    }
}
