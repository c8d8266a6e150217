package com.cydelor.storyart.app.mv

import android.view.View

/**
 * Listener that toggles apply-all flag.
 */
class ApplyAllToggleAltListener(private val activity: MVFilterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The value is read back after the write, so setApplyAll receives the flipped flag. A null
        // value throws.
        MVFilterActivity.applyAllFilter(activity).value = !MVFilterActivity.applyAllFilter(activity).value!!
        MVFilterActivity.setApplyAll(activity, MVFilterActivity.applyAllFilter(activity).value!!)
    }
}
