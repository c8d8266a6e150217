/*
 * Decides after each export whether to open the subscribe page, then opens it. shouldShow reads
 * and writes the free_collage_save preferences in one pass, so call it once per save and call show
 * only when it returns true. A second call on the same day returns false even if show was never
 * called.
 */
package com.cydelor.storyart.image

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.cydelor.storyart.config.StoryPreferences

/**
 * The subscribe offer shown after an export: on the first save, and then at most once a day, for
 * users without VIP. It shares the "free_collage_save" record with the collage editor's offer.
 */
class MediaScanner {
    companion object {
        /**
         * This is 86,400,000 ms. The test below is strictly greater, so a save exactly one day
         * after the last offer still counts as the same day.
         */
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        /**
         * True on the first save or when more than a day has passed since the last offer; each call
         * records the save, so the next call within the day answers false.
         */
        fun shouldShow(context: Context): Boolean {
            val sp = context.getSharedPreferences("free_collage_save", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val isNewDay = now - sp.getLong("current_save_time", 0L) > DAY_MS
            val isFirst = sp.getBoolean("free_collage_is_first_save", true)
            val editor = sp.edit()
            // Only an offer day moves the stored time, so the day is counted from the last offer,
            // not from the last save.
            if (isNewDay) {
                editor.putLong("current_save_time", now)
            }
            // The first-save flag is cleared for VIP users too, because it is written before the
            // VIP test.
            editor.putBoolean("free_collage_is_first_save", false).apply()
            return (isFirst || isNewDay) && !StoryPreferences.getInstance().isVipAds()
        }

        /**
         * Opens the subscribe page.
         */
        fun show(activity: Activity) {
            val intent = Intent()
            intent.component = ComponentName(activity.packageName, "com.cydelor.storyart.store.SubscribeActivity")
            intent.putExtra("free_collage_first_start_subscribe_flag", true)
            intent.putExtra("from_storyedit_start_subscribe_flag", true)
            activity.startActivity(intent)
        }
    }
}
