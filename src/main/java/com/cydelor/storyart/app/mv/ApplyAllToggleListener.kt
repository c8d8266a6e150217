package com.cydelor.storyart.app.mv

import android.view.View

class ApplyAllToggleListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Inverts the apply-all flag, then reports the new value. A null value
        // throws.
        activity.doApplyAll.value = !activity.doApplyAll.value!!
        activity.reportApplyAllClick(activity.doApplyAll.value!!)
    }
}
