/*
 * Click handler that finishes the hosting TextAniListActivity, whichever view was tapped.
 */
package com.cydelor.storyart.activity

import android.view.View

/**
 * Closes the text preset list.
 */
class BackClickListener(private val activity: TextAniListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
