package com.cydelor.storyart.app.mv

import android.view.View

/**
 * Listener that toggles apply-all flag.
 */
class ApplyAllToggleAltListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The value is read back after the write, so the report gets the flipped flag. A null
        // value throws.
        activity.doApplyAll.value = !activity.doApplyAll.value!!
        activity.reportApplyAllClick(activity.doApplyAll.value!!)
    }
}
