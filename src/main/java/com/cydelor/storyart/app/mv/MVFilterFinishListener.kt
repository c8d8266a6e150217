package com.cydelor.storyart.app.mv

import android.view.View

/**
 * Click closes the screen, then plays its exit animation.
 */
class MVFilterFinishListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
        activity.exitAnimation()
    }
}
