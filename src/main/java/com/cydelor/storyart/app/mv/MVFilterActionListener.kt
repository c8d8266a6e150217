package com.cydelor.storyart.app.mv

import android.view.View

/**
 * Forwards any click to MVFilterActivity.clickConfirm; the clicked view is ignored.
 */
class MVFilterActionListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.clickConfirm()
    }
}
