package com.cydelor.storyart.app.mv

import android.view.View

class ApplyAllToggleListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Inverts the apply-all flag, then passes the new value to setApplyAll. A null value
        // throws.
        MVFilterActivity.applyAllFilter(activity).value = !MVFilterActivity.applyAllFilter(activity).value!!
        MVFilterActivity.setApplyAll(activity, MVFilterActivity.applyAllFilter(activity).value!!)
    }
}
