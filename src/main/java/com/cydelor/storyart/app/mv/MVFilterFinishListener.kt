package com.cydelor.storyart.app.mv

import android.view.View

/**
 * Click closes the screen, then calls MVFilterActivity.onFinished on it.
 */
class MVFilterFinishListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
        MVFilterActivity.onFinished(activity)
    }
}
